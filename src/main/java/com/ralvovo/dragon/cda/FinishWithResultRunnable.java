/*
 * Returns RESULT_OK to the caller with the activity's Type and OpuUid and the given code as
 * Result, then finishes.
 */
package com.ralvovo.dragon.cda;

import android.app.Activity;
import android.content.Intent;

// finish activation
class FinishWithResultRunnable implements Runnable {

    FinishWithResultRunnable(OGActivateActivity activity, int resultCode) {
        this.activity = activity;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        try {
            Intent intent = new Intent();
            intent.putExtra("Type", activity.activationType);
            intent.putExtra("OpuUid", activity.opuUid);
            // For example, code 3 makes OGGuideActivity finish with CDAResult 3, while a code
            // outside 2, 3 and 5 sends it down its default branch toward a follow-up guide.
            intent.putExtra("Result", resultCode);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } catch (Throwable throwable) {
            // nothing
        }
    }

    final OGActivateActivity activity;
    final int resultCode;
}
