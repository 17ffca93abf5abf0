/*
 * A Runnable holding a day count as text that shows the activity's formatDays of that value in the
 * video days row.
 */
package com.ralvovo.dragon.device;

/**
 * Shows how many days of video the OPU keeps.
 */
class VideoDaysRunnable implements Runnable {
	final OGDeviceModifyOpuActivity activity;
	final String days;

	VideoDaysRunnable(OGDeviceModifyOpuActivity activity, String days) {
		this.activity = activity;
		this.days = days;
	}

	@Override
	public void run() {
		activity.videoGramNameView.setText(activity.formatDays(days));
	}
}
