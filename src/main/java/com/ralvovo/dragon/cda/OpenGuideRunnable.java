/*
 * Opens OGGuideActivity for request 1 with guide type 2 and the current activation type.
 */
package com.ralvovo.dragon.cda;

import android.content.Intent;

// show guide page
class OpenGuideRunnable implements Runnable {

    OpenGuideRunnable(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Intent intent = new Intent();
            intent.setClass(activity, OGGuideActivity.class);
            intent.putExtra("ACTIVATION_TYPE", activity.activationType);
            // Guide type 2 ends by starting CaptureActivity with FLAG_ACTIVITY_FORWARD_RESULT, so
            // the capture result comes back here under request 1.
            intent.putExtra("GUIDE_TYPE", 2);
            activity.startActivityForResult(intent, 1);
        } catch (Throwable throwable) {
            ;
        }
    }

    final OGActivateActivity activity;
}
