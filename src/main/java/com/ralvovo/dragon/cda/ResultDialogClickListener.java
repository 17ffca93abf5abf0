/*
 * Closes the result dialog built by ShowResultDialogRunnable and finishes the activity, except for
 * activation type 0, where the activity stays open.
 */
package com.ralvovo.dragon.cda;

import android.content.DialogInterface;

class ResultDialogClickListener implements DialogInterface.OnClickListener {

    ResultDialogClickListener(ShowResultDialogRunnable dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (dialogTask.activity.activationType != 0) {
            dialogTask.activity.finish();
        }
    }

    final ShowResultDialogRunnable dialogTask;
}
