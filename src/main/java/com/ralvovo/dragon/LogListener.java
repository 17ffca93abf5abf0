/*
 * Each log change posts a new LogRefreshRunnable to the current activity's UI thread.
 */
package com.ralvovo.dragon;

import com.ralvovo.devicemanager.listener.LogChangeListener;

/**
 * Rebuilds the network log screen's text whenever the log changes.
 */
class LogListener implements LogChangeListener {
	OGNetworkLogActivity activity;

	LogListener(OGNetworkLogActivity activity) {
		this.activity = activity;
	}

	/**
	 * Repoints the listener at a new activity instance, so later changes refresh that screen.
	 */
	void attach(OGNetworkLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLogChanged() {
		activity.runOnUiThread(new LogRefreshRunnable(activity));
	}
}
