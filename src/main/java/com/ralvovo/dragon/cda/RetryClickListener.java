/*
 * Dialog button handler that decides between a retry and a network notice when the button is
 * pressed.
 */
package com.ralvovo.dragon.cda;

import android.content.DialogInterface;

import com.ralvovo.device.DeviceInfo;

// retry activation when the network is ready, otherwise show the network status
class RetryClickListener implements DialogInterface.OnClickListener {

    RetryClickListener(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DeviceInfo.isNetworkReady(activity)) {
            activity.retryActivation();
        } else {
            // The network status is read at this moment, not when the dialog was built.
            activity.showNetworkStatus(DeviceInfo.getNetworkStatus(activity));
        }
    }

    final OGActivateActivity activity;
}
