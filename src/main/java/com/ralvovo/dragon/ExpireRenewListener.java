/*
 * Keeps the expired User. On click it dismisses the dialog, then sends a new add-user request
 * through DeviceEventHub, built from that user's phone number, first and last name, and unit uid.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;

import com.ralvovo.devicemanager.DeviceEventHub;
import com.ralvovo.model.User;

/**
 * "Renew" of an expired invitation: invites the same person to the same unit again.
 */
class ExpireRenewListener extends DialogDismissListener {
	final User user;

	ExpireRenewListener(ObserverNotifier notifier, User user) {
		super(notifier);
		this.user = user;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		DeviceEventHub.getInstance().addUser(user.getPhoneNumber(), user.getFirstName(), user.getLastName(), user.getOpuUid(), "0");
	}
}
