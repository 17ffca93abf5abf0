/*
 * Sends a dimmer-level command for one capability when the user lets go of the seek bar, with the
 * owning AutomationAdapter's opuUid as the device. Progress changes while dragging send nothing,
 * so each touch gesture sends one command.
 */
package com.ralvovo.dragon.ui;

import android.widget.SeekBar;

import com.ralvovo.devicemanager.CommandSender;
import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.protocol.api.command.model.type.constant.CommandConstants;

class DimmerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AutomationAdapter adapter;
    private DeviceCapability sensor;

    public DimmerSeekBarListener(AutomationAdapter adapter, DeviceCapability sensor) {
        this.adapter = adapter;
        this.sensor = sensor;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // The level is the seek bar's progress as a decimal string; for example, progress 45
            // sends "45".
            CommandSender.getInstance().sendCommand(this.adapter.opuUid, this.sensor.getUid(), CommandConstants.DIMMER_LEVEL, String.valueOf(seekBar.getProgress()));
        } catch (Exception e) {
        }
    }
}
