/*
 * Click handler for one device control. Each click sends a single command through the shared
 * CommandSender. The isSwitch flag, fixed at construction, chooses between a switch command and an
 * opener trigger.
 */
package com.ralvovo.dragon.ui.listener;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.ralvovo.devicemanager.CommandSender;
import com.ralvovo.protocol.api.command.model.type.constant.CommandConstants;

/**
 * Sends a switch's new on/off state ("1"/"0" from the clicked toggle), or triggers an opener.
 */
public class ControlClickListener implements View.OnClickListener {
    final Context context;
    final String opuUid;
    final String uid;
    final boolean isSwitch;

    public ControlClickListener(Context context, String opuUid, String uid, boolean isSwitch) {
        this.context = context;
        this.opuUid = opuUid;
        this.uid = uid;
        this.isSwitch = isSwitch;
    }

    @Override
    public void onClick(View v) {
        if (isSwitch) {
            // The view must be a CompoundButton whenever isSwitch is true, or the cast throws
            // ClassCastException. The command carries "1" when the button is checked and "0" when
            // it is not.
            CommandSender.getInstance().sendCommand(opuUid, uid, "SWITCH", ((CompoundButton) v).isChecked() ? "1" : "0");
        } else {
            // Opener clicks ignore the view and always send the same fixed trigger value.
            CommandSender.getInstance().sendCommand(opuUid, uid, CommandConstants.OPENER_ACTION, CommandConstants.OPENER_TRIGGER);
        }
    }
}
