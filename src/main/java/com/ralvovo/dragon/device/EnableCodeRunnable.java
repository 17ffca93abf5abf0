/*
 * Writes an enable code string unchanged into the trio sensors row of the sensor settings screen,
 * looking the view up by id on every run.
 */
package com.ralvovo.dragon.device;

import android.widget.TextView;

import com.ralvovo.sharpdragon.R;

/**
 * Shows which trio sensors are on, in the trio sensor row.
 */
class EnableCodeRunnable implements Runnable {
	final OGDeviceModifySensorActivity activity;
	final String enableCode;

	EnableCodeRunnable(OGDeviceModifySensorActivity activity, String enableCode) {
		this.activity = activity;
		this.enableCode = enableCode;
	}

	@Override
	public void run() {
		((TextView) activity.findViewById(R.id.trio_sensors_value)).setText(enableCode);
	}
}
