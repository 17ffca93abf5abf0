/*
 * Built by SessionListener with the outcome of one attempt and run through runOnUiThread.
 */
package com.ralvovo.dragon;

import com.ralvovo.sharpdragon.R;

/**
 * On the UI thread: opens the home screen after a sign-in, or shows why it failed.
 */
class SignInResultRunnable implements Runnable {
	final OGLoginActivity activity;
	final boolean ok;
	final String reason;

	SignInResultRunnable(OGLoginActivity activity, boolean ok, String reason) {
		this.activity = activity;
		this.ok = ok;
		this.reason = reason;
	}

	@Override
	public void run() {
		if (ok)
			activity.launchFamilyAndSignIn(false);
		else if (!activity.isFinishing())
			AppUtils.showErrorMessage(activity, reason != null ? reason : activity.getString(R.string.cannot_sign_in));
	}
}
