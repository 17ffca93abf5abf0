/*
 * Ends the activity and reports the given code to the activity that started it.
 */
package com.ralvovo.dragon.cda;

import android.app.Activity;
import android.content.Intent;

/**
 * Finishes with RESULT_OK and extras Type, OpuUid and Result, the same as
 * FinishWithResultRunnable.
 */
class FinishWithCodeRunnable implements Runnable {

    FinishWithCodeRunnable(OGActivateActivity activity, int resultCode) {
        this.activity = activity;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        try {
            Intent intent = new Intent();
            intent.putExtra("Type", activity.activationType);
            intent.putExtra("OpuUid", activity.opuUid);
            // The code travels in the Result extra, while the activity result is always RESULT_OK.
            // OGGuideActivity finishes with CDAResult for codes 2, 3 or 5 and takes its default
            // branch for any other code.
            intent.putExtra("Result", resultCode);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } catch (Throwable throwable) {
            ;
        }
    }

    final OGActivateActivity activity;
    final int resultCode;
}
