/*
 * Dialog button handler that logs a "Cancel" analytics event under the given action name, then
 * cancels the dialog it belongs to.
 */
package com.velrerel.shopping.list;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String actionName;

    CancelClickListener(Activity _activity, String _actionName) {
        activity = _activity;
        actionName = _actionName;
    }
    public void onClick(DialogInterface dialog, int id) {
        Utils.ga_SendEvent(activity, actionName, "Cancel", "");
        dialog.cancel();
    }
}
