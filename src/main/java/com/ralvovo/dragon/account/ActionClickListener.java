/*
 * Click handler that asks the profile activity to run its delete-account service call with the
 * user id, phone number and count it was given.
 */
package com.ralvovo.dragon.account;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

	final OGMyProfileActivity activity;	
	
	private String userId = null;
	private String phoneNumber = null;
	private int count = 0;

	/**
	 * These values are fixed when the listener is built, so later changes in the activity are not
	 * seen on click.
	 */
	public ActionClickListener(OGMyProfileActivity activity, String userId, String phoneNumber, int count) {
		this.activity = activity;
		this.userId = userId;
		this.phoneNumber = phoneNumber;
		this.count = count;
	}

	@Override
	public void onClick(View view) {
		activity.callDeleteAccountService(userId, phoneNumber, count);
	}
}
