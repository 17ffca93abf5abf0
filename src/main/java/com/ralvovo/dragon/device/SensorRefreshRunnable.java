/*
 * A Runnable that calls the activity's refreshHeader to redraw the sensor settings header.
 */
package com.ralvovo.dragon.device;

/**
 * Shows the sensor's settings again.
 */
class SensorRefreshRunnable implements Runnable {
	final OGDeviceModifySensorActivity activity;

	SensorRefreshRunnable(OGDeviceModifySensorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshHeader();
	}
}
