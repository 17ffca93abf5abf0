/*
 * Posted by OGFamilyAppActivity.update through runOnUiThread, so refreshTiles, which updates the
 * adapter, runs on the UI thread.
 */
package com.ralvovo.dragon;

/**
 * On the UI thread: redraws the home tiles after a change of the units.
 */
class HomeRefreshRunnable implements Runnable {
	final OGFamilyAppActivity activity;

	HomeRefreshRunnable(OGFamilyAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshTiles();
	}
}
