/*
 * Turns a click on the PIR toggle into a sensor state command for the camera's sensor, which is
 * found by the camera UID.
 */
package com.ralvovo.dragon.device;

import android.view.View;

import com.ralvovo.device.BoolParser;
import com.ralvovo.devicemanager.DeviceCommandSender;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.protocol.client.core.model.constant.sensor.SensorFlags;

/**
 * Sends the enable code of the camera's sensor with the PIR bit set or cleared as the toggle
 * shows; the SENSOR_CONFIG answer sets the toggle.
 */
class PirToggleClickListener implements View.OnClickListener {
	final OGMotionSensitivityModifyActivity activity;

	PirToggleClickListener(OGMotionSensitivityModifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DeviceCapability sensor = DeviceManager.getInstance().findSensorByDuid(activity.ipcamUid);
		// With no sensor known for that UID, nothing is sent and the toggle keeps its flipped
		// state.
		if (sensor != null) {
			// The current mask is parsed from the sensor's UID string.
			int code = BoolParser.parseSensorMask(sensor.getUid());
			// Example: if the mask has PIR_BIT clear and the toggle is checked, the OR sets only
			// that bit; unchecking ANDs with its complement, which clears only that bit and keeps
			// the others.
			code = activity.pirToggle.isChecked() ? code | SensorFlags.PIR_BIT : code & ~SensorFlags.PIR_BIT;
			DeviceCommandSender.getInstance().sendSensorState(activity.ipcamUid, String.valueOf(code));
		}
	}
}
