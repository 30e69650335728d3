/*
 * Builds and shows an alert dialog with a title, a message and two buttons whose labels come from
 * string resources; each button runs its optional action and then cancels the dialog.
 */
package com.velrerel.shopping.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.velrerel.shopping.list.pro.R;

public class DialogHelper
{
	private static String getStringResource(Context context, int id)
	{
		Resources res = context.getResources();
		return res.getString(id);
	}

	public static void showDialog(Context context, String title, String message, boolean cancelable,
			final Runnable positiveAction, final Runnable negativeAction)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// When cancelable is false, the back key and outside taps do not close the dialog, so only
		// the buttons do.
		builder.setCancelable(cancelable);
		builder.setPositiveButton(getStringResource(context, R.string.main_activity_dialog_positive_button),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						// Either action may be null, in which case the button only closes the
						// dialog.
						if (positiveAction != null)
							positiveAction.run();

						dialog.cancel();
					}
				});
		builder.setNegativeButton(getStringResource(context, R.string.main_activity_dialog_negative_button),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						if (negativeAction != null)
							negativeAction.run();
						
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
