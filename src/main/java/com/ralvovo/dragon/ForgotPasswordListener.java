/*
 * Click handler that only forwards the tap to showForgotPassword on the OGLoginActivity given at
 * construction.
 */
package com.ralvovo.dragon;

import android.view.View;

/**
 * Opens the forgot-password page.
 */
class ForgotPasswordListener implements View.OnClickListener {
	final OGLoginActivity activity;

	ForgotPasswordListener(OGLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showForgotPassword();
	}
}
