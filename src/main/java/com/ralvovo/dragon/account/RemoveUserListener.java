/*
 * Serves both as the remove button's click listener and as the listener of the confirmation dialog
 * that the button opens.
 */
package com.ralvovo.dragon.account;

import android.content.DialogInterface;
import android.view.View;

import com.ralvovo.devicemanager.DeviceEventHub;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

/**
 * The remove button asks first; OK removes the user from the unit and closes the screen.
 */
class RemoveUserListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final OGAuthorizedModifyUsersActivity activity;

    RemoveUserListener(OGAuthorizedModifyUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The account's phone is formatted into the question, so the user sees which account will
        // be removed.
        String message = activity.getString(R.string.remove_user_confirm, activity.accountPhone);
        AppUtils.createConfirmDialog(activity, R.string.notic, message, R.string.ok, R.string.cancel, this, null).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The removal goes through DeviceEventHub with the user, phone and unit ids. The screen
        // closes at once, without waiting for a result.
        DeviceEventHub.getInstance().removeUser(activity.userUid, activity.accountPhone, activity.opuUid);
        activity.finish();
    }
}
