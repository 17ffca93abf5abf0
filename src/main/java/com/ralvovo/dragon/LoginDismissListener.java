/*
 * Reacts to every way the dialog closes, not just a button press, and always resets the buttons
 * with setButtonsChecked(false).
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;

/**
 * After a validation message closes, the sign-in buttons stay unchecked.
 */
class LoginDismissListener implements DialogInterface.OnDismissListener {
	final OGLoginActivity activity;

	LoginDismissListener(OGLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.setButtonsChecked(false);
	}
}
