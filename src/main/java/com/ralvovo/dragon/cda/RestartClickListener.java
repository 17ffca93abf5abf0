/*
 * Dialog button handler that restarts activation through restartActivation, doing the same as
 * DismissClickListener.
 */
package com.ralvovo.dragon.cda;

import android.content.DialogInterface;

class RestartClickListener implements DialogInterface.OnClickListener {

    RestartClickListener(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.restartActivation();
    }

    final OGActivateActivity activity;
}
