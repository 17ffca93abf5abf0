/*
 * Redraws the OPU settings header through refreshHeader when posted on the UI thread.
 */
package com.ralvovo.dragon.device;

/**
 * Shows the OPU's settings again.
 */
class OpuStatusRunnable implements Runnable {
	final OGDeviceModifyOpuActivity activity;

	OpuStatusRunnable(OGDeviceModifyOpuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshHeader();
	}
}
