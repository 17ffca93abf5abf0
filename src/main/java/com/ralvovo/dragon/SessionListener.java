/*
 * Both callbacks call refreshState first. A sign-in result then posts SignInResultRunnable to the
 * UI thread, while a closed session only ends the attempt.
 */
package com.ralvovo.dragon;

import com.ralvovo.devicemanager.listener.SessionStateListener;

/**
 * The login screen's session listener: ends the attempt on the screen, then opens the home
 * screen on success or shows why the sign-in failed.
 */
class SessionListener implements SessionStateListener {
	OGLoginActivity activity;

	SessionListener(OGLoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * Repoints the listener at a new login activity instance, so callbacks reach the current
	 * screen.
	 */
	void attach(OGLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSignInResult(boolean ok, String reason) {
		activity.refreshState();
		activity.runOnUiThread(new SignInResultRunnable(activity, ok, reason));
	}

	@Override
	public void onSessionClosed() {
		activity.refreshState();
	}
}
