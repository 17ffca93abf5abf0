/*
 * Closes the camera settings screen once the camera is removed; post it on the UI thread.
 */
package com.ralvovo.dragon.device;

/**
 * The camera was removed: its settings screen closes.
 */
class RemoveRunnable implements Runnable {
	final OGDeviceModifyIpcamActivity activity;

	RemoveRunnable(OGDeviceModifyIpcamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
