/*
 * Receives the result of an email lookup for the profile edit screen. Success closes the screen
 * with RESULT_OK; failure shows the DNS-lookup failure message and keeps the screen open.
 */
package com.ralvovo.dragon.account;

import android.app.Activity;
import android.content.Intent;

import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

class EmailCheckCallback implements LookupCallback {

    final OGMyProfileEditActivity activity;

    EmailCheckCallback(OGMyProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            Intent data = new Intent();
            // The Intent carries no extras, so only the result code tells the caller the outcome.
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
        else {
            String message = activity.getString(R.string.email_dns_lookup_fail);
            AppUtils.showMessage(activity, message, true);
        }
    }
}
