/*
 * OK handler for the power cord dialog; it only closes the dialog and leaves the activation state
 * as it is.
 */
package com.ralvovo.dragon.cda;

import android.content.DialogInterface;

// plug in power cord dialog
class PowerCordDialogListener implements DialogInterface.OnClickListener {

    PowerCordDialogListener(PowerCordDialogRunnable task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final PowerCordDialogRunnable task;
}
