/*
 * Handles only the done action; any other action returns false, so the keyboard's default handling
 * runs. trySilentSignIn decides whether the fields allow a sign-in.
 */
package com.ralvovo.dragon;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's "done" on the password hides the keyboard and signs in when both fields are
 * filled.
 */
class PasswordEditorListener implements TextView.OnEditorActionListener {
	final OGLoginActivity activity;

	PasswordEditorListener(OGLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_DONE)
			return false;
		activity.hideKeyboard(v);
		activity.trySilentSignIn();
		// Returning true marks the action as handled, so the keyboard takes no default step.
		return true;
	}
}
