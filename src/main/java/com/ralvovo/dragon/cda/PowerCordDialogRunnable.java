/*
 * Shows a notice asking the user to plug in the power cord, with one OK button handled by
 * PowerCordDialogListener.
 */
package com.ralvovo.dragon.cda;

import android.app.AlertDialog;

import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

// show plug in power cord dialog
class PowerCordDialogRunnable implements Runnable {

    PowerCordDialogRunnable(OGActivateActivity activity) {
        this.activity = activity;
    }

    final OGActivateActivity activity;

    @Override
    public void run() {
        try {
            AlertDialog alertDialog = AppUtils.createDialog(
                    activity, -1,
                    R.string.plug_in_power_cord,
                    R.string.ok,
                    new PowerCordDialogListener(this)
            );
            // Back presses and outside touches cannot close it, so the notice stays until OK is
            // pressed.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Throwable throwable) {
            ;
        }
    }
}
