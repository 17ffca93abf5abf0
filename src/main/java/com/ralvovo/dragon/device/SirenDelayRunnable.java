/*
 * A Runnable holding a siren delay in seconds, as text, that sets the delay row to the activity's
 * formatDelay of that value.
 */
package com.ralvovo.dragon.device;

/**
 * Shows the OPU's siren delay.
 */
class SirenDelayRunnable implements Runnable {
	final OGDeviceModifyOpuActivity activity;
	final String seconds;

	SirenDelayRunnable(OGDeviceModifyOpuActivity activity, String seconds) {
		this.activity = activity;
		this.seconds = seconds;
	}

	@Override
	public void run() {
		activity.delayNameView.setText(activity.formatDelay(seconds));
	}
}
