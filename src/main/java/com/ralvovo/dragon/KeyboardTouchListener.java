/*
 * Calls hideKeyboard on every touch of the view it is attached to.
 */
package com.ralvovo.dragon;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch outside the fields hides the keyboard.
 */
class KeyboardTouchListener implements View.OnTouchListener {
	final OGLoginActivity activity;

	KeyboardTouchListener(OGLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.hideKeyboard(v);
		// Returning false leaves the touch unconsumed, so the touched view still handles it
		// normally.
		return false;
	}
}
