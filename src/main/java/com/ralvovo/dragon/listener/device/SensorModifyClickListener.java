/*
 * Click handler for the sensor settings screen. Every Intent starts with the parent OPU uid and
 * the sensor uid as extras, then the tapped view's id picks the target screen; removal goes
 * through the DeviceCommandListener dialog instead of an Intent.
 */
package com.ralvovo.dragon.listener.device;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralvovo.dragon.device.DeviceModifier;
import com.ralvovo.dragon.device.OGDeviceSaveActivity;
import com.ralvovo.dragon.device.OGInactivePeriodModifyActivity;
import com.ralvovo.dragon.device.OGLocatorUpdateIntervalModifyActivity;
import com.ralvovo.dragon.device.OGTurnOnTrioSensorsActivity;
import com.ralvovo.sharpdragon.R;

/**
 * The rows and button of the sensor settings screen: each opens its screen or, after a question,
 * removes the sensor.
 */
public class SensorModifyClickListener implements View.OnClickListener {
	final Activity activity;
	final DeviceModifier modifier;

	public SensorModifyClickListener(Activity activity, DeviceModifier modifier) {
		this.activity = activity;
		this.modifier = modifier;
	}

	@Override
	public void onClick(View v) {
		String duid = modifier.getDuid();
		// The extras are set before the switch, so every screen opened here, the name editor
		// included, gets OPU_UID and SENSOR_UID.
		Intent intent = new Intent().putExtra("OPU_UID", modifier.getOpuId()).putExtra("SENSOR_UID", duid);
		switch (v.getId()) {
		case R.id.deviceNameLayout:
			intent.setClass(activity, OGDeviceSaveActivity.class).putExtra("display", modifier.getDeviceName())
					.putExtra("tid", modifier.getTid()).putExtra("type", "0").putExtra("duid", duid);
			break;
		case R.id.inactiveLayout:
			// The hours value is sent under the key "Position", so the receiving screen must read
			// it by that key.
			intent.setClass(activity, OGInactivePeriodModifyActivity.class).putExtra("Position", modifier.getHours());
			break;
		case R.id.locator_update_interval_layout:
			intent.setClass(activity, OGLocatorUpdateIntervalModifyActivity.class);
			break;
		case R.id.turn_on_trio_sensors_layout:
			intent.setClass(activity, OGTurnOnTrioSensorsActivity.class);
			break;
		case R.id.removeBtn:
			// A sensor can only be removed here, never restarted; false selects the remove
			// question and command.
			DeviceCommandListener.ask(activity, modifier.getTid(), duid, false);
			return;
		default:
			// Unknown views return before startActivity, which would otherwise get an Intent with
			// no target class.
			return;
		}
		activity.startActivity(intent);
	}
}
