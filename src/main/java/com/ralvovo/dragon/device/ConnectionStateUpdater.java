/*
 * Enables or disables the sensitivity seek bar, the PIR toggle and the sensitivity layout together
 * from one connected flag.
 */
package com.ralvovo.dragon.device;

/**
 * The controls work only while the camera is connected; otherwise they are disabled and dimmed.
 */
class ConnectionStateUpdater implements Runnable {
	final OGMotionSensitivityModifyActivity activity;
	final boolean connected;

	ConnectionStateUpdater(OGMotionSensitivityModifyActivity activity, boolean connected) {
		this.activity = activity;
		this.connected = connected;
	}

	@Override
	public void run() {
		activity.sensitivitySeekBar.setEnabled(connected);
		activity.pirToggle.setEnabled(connected);
		activity.sensitivityLayout.setEnabled(connected);
		// Alpha 1 when connected and 0.5 otherwise, so a disconnected layout shows dimmed.
		activity.sensitivityLayout.setAlpha(connected ? 1f : 0.5f);
	}
}
