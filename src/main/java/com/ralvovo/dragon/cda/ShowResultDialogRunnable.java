/*
 * Shows the outcome of an ended activation. It sets the waiting layout, then chooses a title and
 * message from activationStatus, lastCode and activationType. It shows them either as a device
 * message or as the activity's resultDialog, whose OK is handled by ResultDialogClickListener.
 */
package com.ralvovo.dragon.cda;

import android.util.Log;
import android.view.View;

import com.ralvovo.device.CdaConstants;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

// show activation result
class ShowResultDialogRunnable implements Runnable {

    ShowResultDialogRunnable(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.errorTextView.setVisibility(View.GONE);
            activity.errorActionView.setVisibility(View.GONE);
            activity.cancelView.setVisibility(View.VISIBLE);
            activity.hideProgress();
            activity.successTextView.setVisibility(View.GONE);
            activity.statusLayout.setVisibility(View.VISIBLE);
            int titleRes;
            // Only code 6200 uses app_title; every other code gets notic.
            if (activity.lastCode == 6200) {
                titleRes = R.string.app_title;
            } else {
                titleRes = R.string.notic;
            }
            String message;
            Log.e("ACTIVATE", "################## lastCode=" + activity.lastCode);
            // Status wins over the code: status 5, set by ActivationCountDownTimer, gives the
            // timeout text and status 9 gives the interrupted text, whatever lastCode holds.
            if (activity.activationStatus == 5) {
                message = activity.getString(R.string.cda_timeout);
            } else if (activity.activationStatus == 9) {
                message = activity.getString(R.string.cda_interrupted);
            } else {
                // Codes missing from ERROR_CODE_MESSAGES end with an empty message, and the
                // type-specific replacements below apply only to codes found in the table.
                Integer messageRes = CdaConstants.ERROR_CODE_MESSAGES.get(activity.lastCode);
                Log.e("ACTIVATE", "################## errorCodeResInt=" + messageRes);
                if (messageRes != null) {
                    message = activity.getString(messageRes);
                    // Example: type 1 with code 301 replaces the table text with
                    // cda_code_sameas302_301, while type 0 with 301 uses cda_code_301 instead.
                    if (activity.activationType == 1) {
                        if (activity.lastCode == 301) {
                            message = activity.getString(R.string.cda_code_sameas302_301);
                        } else if (activity.lastCode == 302) {
                            message = activity.getString(R.string.cda_code_302);
                        } else if (activity.lastCode == 303) {
                            message = activity.getString(R.string.cda_code_sameas302_303);
                        }
                    }
                    if (activity.activationType == 0) {
                        if (activity.lastCode == 301) {
                            message = activity.getString(R.string.cda_code_301);
                        } else if (activity.lastCode == 302) {
                            message = activity.getString(R.string.cda_code_302);
                        }
                    }
                    // 501 error code
                    if (activity.lastCode == 501) {
                        if (activity.activationType == 1) {
                            message = activity.getString(R.string.cda_code_ipcam_501);
                        } else if (activity.activationType == 4) {
                            message = activity.getString(R.string.cda_code_replace_501);
                        }
                    }
                    Log.e("ACTIVATE", "################## msg=" + message);
                } else {
                    message = "";
                }
            }
            // These four codes go through showDeviceMessage with opuUid and never touch
            // resultDialog. The title and message are still used, so a timeout with lastCode 7436
            // shows the timeout text there.
            if (activity.lastCode == 7435 || activity.lastCode == 7436 || activity.lastCode == 7437 || activity.lastCode == 7438) {
                AppUtils.showDeviceMessage(activity, titleRes, message, activity.opuUid, true);
            } else {
                // A result dialog still showing from an earlier run is closed first, so it is not
                // left open behind the new one.
                if (activity.resultDialog != null && activity.resultDialog.isShowing()) {
                    activity.resultDialog.dismiss();
                }
                activity.resultDialog = AppUtils.createMessageDialog(
                        activity,
                        titleRes,
                        message,
                        R.string.ok,
                        new ResultDialogClickListener(this)
                );
                // Back presses and outside touches cannot close it, so only OK ends it.
                activity.resultDialog.setCancelable(false);
                activity.resultDialog.show();
            }
        } catch (Throwable throwable) {
        }
    }

    final OGActivateActivity activity;
}
