/*
 * Changes views, so it must run on the UI thread; one flag drives both the bar's visibility and
 * setButtonsChecked.
 */
package com.ralvovo.dragon;

import android.view.View;

/**
 * Shows or hides the login progress and checks or unchecks the sign-in buttons with it.
 */
class ConnectingStateRunnable implements Runnable {
	final OGLoginActivity activity;
	final boolean connecting;

	ConnectingStateRunnable(OGLoginActivity activity, boolean connecting) {
		this.activity = activity;
		this.connecting = connecting;
	}

	@Override
	public void run() {
		// INVISIBLE, not GONE, keeps the bar's space, so the layout does not shift.
		activity.connectingBar.setVisibility(connecting ? View.VISIBLE : View.INVISIBLE);
		activity.setButtonsChecked(connecting);
	}
}
