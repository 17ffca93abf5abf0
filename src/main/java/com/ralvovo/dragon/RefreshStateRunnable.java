/*
 * Writes OGLoginActivity's signingIn flag and its views directly, so it must run on the UI thread.
 * INVISIBLE keeps the progress bar's space in the layout.
 */
package com.ralvovo.dragon;

import android.view.View;

/**
 * Ends a sign-in attempt on the login screen: progress hidden, buttons unchecked and enabled.
 */
class RefreshStateRunnable implements Runnable {
	final OGLoginActivity activity;

	RefreshStateRunnable(OGLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.signingIn = false;
		activity.connectingBar.setVisibility(View.INVISIBLE);
		activity.setButtonsChecked(false);
		activity.setButtonsEnabled(true);
	}
}
