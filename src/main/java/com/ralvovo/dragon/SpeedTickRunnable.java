/*
 * Reschedules itself one second later through the activity's handler. testStartTime must be set
 * before the first run.
 */
package com.ralvovo.dragon;

import com.ralvovo.sharpdragon.R;

/**
 * Checks the running speed test every second and ends it as timed out after a minute; stops once
 * the test has ended.
 */
class SpeedTickRunnable implements Runnable {
	static final long SESSION_LIMIT = 60000;
	final OGNetworkTestActivity activity;

	SpeedTickRunnable(OGNetworkTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The test has ended once its button is enabled again.
		if (activity.findViewById(R.id.test_button).isEnabled()) {
			return;
		}
		// Example: 61000 ms after testStartTime the difference exceeds 60000, so
		// showSessionTimeout runs and no further tick is posted.
		if (System.currentTimeMillis() - activity.testStartTime > SESSION_LIMIT) {
			activity.showSessionTimeout();
		} else {
			activity.handler.postDelayed(this, 1000);
		}
	}
}
