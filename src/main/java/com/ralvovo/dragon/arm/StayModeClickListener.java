/*
 * Sends arm mode "2" for the detail screen's armUid through EventSender, then finishes the screen
 * without waiting for a reply.
 */
package com.ralvovo.dragon.arm;

import android.view.View;

import com.ralvovo.devicemanager.EventSender;

/**
 * Stay mode: arms the unit in stay mode and goes back to the arm screen.
 */
class StayModeClickListener implements View.OnClickListener {
    final OGArmDetailActivity activity;

    StayModeClickListener(OGArmDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventSender.getInstance().sendArmMode(activity.armUid, "2");
        activity.finish();
    }
}
