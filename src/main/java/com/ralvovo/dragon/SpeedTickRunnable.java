package com.ralvovo.dragon;

/**
 * Checks the running speed test every second and ends it as timed out after a minute.
 */
class SpeedTickRunnable implements Runnable {
	static final long SESSION_LIMIT = 60000;
	final OGNetworkTestActivity activity;

	SpeedTickRunnable(OGNetworkTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (System.currentTimeMillis() - activity.testStartTime > SESSION_LIMIT) {
			activity.showSessionTimeout();
		} else {
			activity.handler.postDelayed(this, 1000);
		}
	}
}
