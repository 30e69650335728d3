/*
 * Dialog button handler that logs a "By pro" analytics event, opens a market page for a companion
 * package, then cancels the dialog.
 */
package com.velrerel.shopping.list;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class GoToProClickListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final String actionName;

    GoToProClickListener(Activity _activity, String _actionName) {
        activity = _activity;
        actionName = _actionName;
    }

    public void onClick(DialogInterface dialog, int id) {

        Utils.ga_SendEvent(activity, actionName, "By pro", "");
        // The target id is this app's package name with ".pro" appended, followed by referral
        // tracking parameters in the same query string.
        final Uri marketUri = Uri.parse("market://details?id=" + activity.getPackageName() + ".pro&utm_medium=referral&utm_source=velrerel_free");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
        dialog.cancel();
    }
}
