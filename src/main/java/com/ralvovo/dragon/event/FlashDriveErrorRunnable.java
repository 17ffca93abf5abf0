/*
 * Shows the flash-drive plug-in error message on the event activity through AppUtils.showMessage,
 * passing true as its flag.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

class FlashDriveErrorRunnable implements Runnable {
    final OGEventActivity activity;

    FlashDriveErrorRunnable(OGEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.showMessage(activity, activity.getString(R.string.flash_drive_plug_in_error), true);
    }
}
