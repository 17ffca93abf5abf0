/*
 * Keeps the user; the click only closes the dialog, through the behaviour inherited from
 * DialogDismissListener.
 */
package com.ralvovo.dragon;

import com.ralvovo.model.User;

/**
 * "Accept" of an invitation to be an authorized user of a unit: closes the notice.
 */
class UserAcceptListener extends DialogDismissListener {
	final User user;

	UserAcceptListener(ObserverNotifier notifier, User user) {
		super(notifier);
		this.user = user;
	}
}
