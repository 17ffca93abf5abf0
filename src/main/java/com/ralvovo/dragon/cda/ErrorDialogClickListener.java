/*
 * Closes the error dialog shown by ShowErrorDialogRunnable and ends the activity with RESULT_OK,
 * its Type, its OpuUid and Result 5.
 */
package com.ralvovo.dragon.cda;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

// ok after getting error code 6200
class ErrorDialogClickListener implements DialogInterface.OnClickListener {

    ErrorDialogClickListener(ShowErrorDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("Type", runnable.activity.activationType);
        intent.putExtra("OpuUid", runnable.activity.opuUid);
        // OGGuideActivity starts this activity under request 1 and answers Result 5 by finishing
        // with CDAResult 5.
        intent.putExtra("Result", 5);
        runnable.activity.setResult(Activity.RESULT_OK, intent);
        runnable.activity.finish();
    }

    final ShowErrorDialogRunnable runnable;
}
