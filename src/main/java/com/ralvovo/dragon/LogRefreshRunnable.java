/*
 * Created by LogListener.onLogChanged and run through runOnUiThread; it only calls refreshLog.
 */
package com.ralvovo.dragon;

/**
 * On the UI thread: rebuilds the network log text.
 */
class LogRefreshRunnable implements Runnable {
	final OGNetworkLogActivity activity;

	LogRefreshRunnable(OGNetworkLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshLog();
	}
}
