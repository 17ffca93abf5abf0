/*
 * Reacts only to focus loss; gaining focus leaves the keyboard to the system.
 */
package com.ralvovo.dragon;

import android.view.View;

/**
 * Hides the keyboard when the field loses focus.
 */
class UserNameFocusListener implements View.OnFocusChangeListener {
	final OGLoginActivity activity;

	UserNameFocusListener(OGLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus)
			activity.hideKeyboard(v);
	}
}
