/*
 * Closes the OPU settings screen once its unit is gone; post it on the UI thread.
 */
package com.ralvovo.dragon.device;

/**
 * The OPU was removed: its settings screen closes.
 */
class OpuRemoveRunnable implements Runnable {
	final OGDeviceModifyOpuActivity activity;

	OpuRemoveRunnable(OGDeviceModifyOpuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
