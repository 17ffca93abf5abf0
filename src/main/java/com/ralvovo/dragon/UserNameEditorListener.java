/*
 * Handles only the next action; any other action returns false, so the keyboard's default handling
 * runs.
 */
package com.ralvovo.dragon;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralvovo.sharpdragon.R;

/**
 * The keyboard's "next" on the user name moves to the password.
 */
class UserNameEditorListener implements TextView.OnEditorActionListener {
	final OGLoginActivity activity;

	UserNameEditorListener(OGLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_NEXT)
			return false;
		// Focus moves by the pwdEdit view id, so this needs a view with that id inside the login
		// layout.
		activity.findViewById(R.id.pwdEdit).requestFocus();
		// Returning true stops the keyboard's own next-field step, so focus goes only where this
		// code puts it.
		return true;
	}
}
