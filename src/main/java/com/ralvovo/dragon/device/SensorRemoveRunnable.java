/*
 * A Runnable that closes the sensor settings activity by finishing it, once the sensor has been
 * removed.
 */
package com.ralvovo.dragon.device;

/**
 * The sensor was removed: its settings screen closes.
 */
class SensorRemoveRunnable implements Runnable {
	final OGDeviceModifySensorActivity activity;

	SensorRemoveRunnable(OGDeviceModifySensorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
