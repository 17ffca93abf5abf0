/*
 * Stops the progress display, then shows a dialog with the cda_code_6200 text whose OK button goes
 * to ErrorDialogClickListener.
 */
package com.ralvovo.dragon.cda;

import android.app.AlertDialog;

import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

// show error code 6200 error
class ShowErrorDialogRunnable implements Runnable {

    ShowErrorDialogRunnable(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.hideProgress();
            AlertDialog alertDialog = AppUtils.createDialog(
                    activity,
                    R.string.notic,
                    R.string.cda_code_6200,
                    R.string.ok,
                    new ErrorDialogClickListener(this)
            );
            // Back presses and outside touches cannot close it, so the user must press OK, which
            // ends the activity with Result 5.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Throwable throwable) {
            ;
        }
    }

    final OGActivateActivity activity;
}
