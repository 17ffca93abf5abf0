/*
 * On OK it dismisses the dialog and logs out through MediaRegistry. Then, only if the notifier
 * still has an activity, it starts OGLoginActivity.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralvovo.devicemanager.MediaRegistry;

/**
 * OK of the incorrect-password notice: ends the session and returns to the login screen without
 * signing in again.
 */
class IncorrectPasswordListener extends DialogDismissListener {

	IncorrectPasswordListener(ObserverNotifier notifier) {
		super(notifier);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		MediaRegistry.getInstance().logout();
		if (notifier.activity != null) {
			Intent intent = new Intent(notifier.activity, OGLoginActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses a login screen already in the task and finishes the
			// screens above it, rather than stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// With AutoSignIn false, the login screen does not use the saved credentials right
			// after this logout.
			intent.putExtra("AutoSignIn", false);
			notifier.activity.startActivity(intent);
		}
	}
}
