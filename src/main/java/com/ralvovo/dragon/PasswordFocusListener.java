/*
 * Reacts only to focus loss; gaining focus leaves the keyboard to the system.
 */
package com.ralvovo.dragon;

import android.view.View;

/**
 * Hides the keyboard when the field loses focus.
 */
class PasswordFocusListener implements View.OnFocusChangeListener {
	final OGLoginActivity activity;

	PasswordFocusListener(OGLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus)
			activity.hideKeyboard(v);
	}
}
