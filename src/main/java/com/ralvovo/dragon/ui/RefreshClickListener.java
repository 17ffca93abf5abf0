/*
 * Sends an opener-trigger command for one device and capability uid when its button is tapped. It
 * then disables the button and schedules an EnableButtonRunnable to enable it again. This blocks
 * repeat triggers from that button for the delay.
 */
package com.ralvovo.dragon.ui;

import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.ralvovo.devicemanager.CommandSender;
import com.ralvovo.protocol.api.command.model.type.constant.CommandConstants;

class RefreshClickListener implements View.OnClickListener {
    final AutomationAdapter adapter;
    String deviceUid;
    String involveUid;

    public RefreshClickListener(AutomationAdapter adapter, String deviceUid, String involveUid) {
        this.adapter = adapter;
        this.deviceUid = deviceUid;
        this.involveUid = involveUid;
    }

    @Override
    public void onClick(View v) {
        CommandSender.getInstance().sendCommand(this.deviceUid, this.involveUid, CommandConstants.OPENER_ACTION, CommandConstants.OPENER_TRIGGER);
        ImageButton btn = (ImageButton) v;
        // Disabling the button before posting the delayed task stops further taps from sending
        // more triggers until EnableButtonRunnable runs.
        btn.setEnabled(false);
        // Re-enable the button after 10 seconds
        new Handler().postDelayed(new EnableButtonRunnable(this, btn), 10000);
    }
}
