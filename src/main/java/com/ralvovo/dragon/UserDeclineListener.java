/*
 * Dismisses the dialog first, then sends the deny through ServerCommands with the user's first and
 * last name and unit uid. The phone number is not part of that call.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;

import com.ralvovo.devicemanager.ServerCommands;
import com.ralvovo.model.User;

/**
 * "Decline" of an invitation to be an authorized user: tells the service (ADD_USER_DENY).
 */
class UserDeclineListener extends DialogDismissListener {
	final User user;

	UserDeclineListener(ObserverNotifier notifier, User user) {
		super(notifier);
		this.user = user;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ServerCommands.getInstance().sendAddUserDeny(user.getFirstName(), user.getLastName(), user.getOpuUid());
	}
}
