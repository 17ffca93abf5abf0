package com.ralvovo.dragon.ui;

import com.ralvovo.devicemanager.EventSender;
import com.ralvovo.dragon.ui.listener.ArmModeListener;

/**
 * Sends the arm mode chosen on a page for that page's unit.
 */
class ArmModeSender implements ArmModeListener {
    final String opuUid;

    ArmModeSender(String opuUid) {
        this.opuUid = opuUid;
    }

    @Override
    public void onModeSelected(int mode) {
        EventSender.getInstance().sendArmMode(opuUid, String.valueOf(mode));
    }
}
