/*
 * Opens OGSubActivateActivity for request 2 with the current activation type. Its result is
 * RESULT_OK with a SerialNumber extra, or RESULT_CANCELED, carrying Rescan true when the user
 * asked to scan again.
 */
package com.ralvovo.dragon.cda;

import android.content.Intent;

class OpenSubActivateRunnable implements Runnable {

    OpenSubActivateRunnable(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Intent subActivationIntent = new Intent();
            subActivationIntent.setClass(activity, OGSubActivateActivity.class);
            subActivationIntent.putExtra("ACTIVATION_TYPE", activity.activationType);
            activity.startActivityForResult(subActivationIntent, 2);
        } catch (Throwable throwable) {
            ;
        }
    }

    final OGActivateActivity activity;
}
