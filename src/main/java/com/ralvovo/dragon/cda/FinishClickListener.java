/*
 * Dialog button handler that only finishes the activity; unless a result was set earlier, the
 * caller receives RESULT_CANCELED.
 */
package com.ralvovo.dragon.cda;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

    FinishClickListener(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

    final OGActivateActivity activity;
}
