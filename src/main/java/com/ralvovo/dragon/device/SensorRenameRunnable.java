/*
 * A Runnable that copies the activity's current deviceName into both the name row and the action
 * bar title, so the two always match.
 */
package com.ralvovo.dragon.device;

/**
 * Shows the sensor's new name.
 */
class SensorRenameRunnable implements Runnable {
	final OGDeviceModifySensorActivity activity;

	SensorRenameRunnable(OGDeviceModifySensorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.deviceNameView.setText(activity.deviceName);
		activity.actionBar.setTitle(activity.deviceName);
	}
}
