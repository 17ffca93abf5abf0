/*
 * Shared, mutable session state read by the screens. signIn records the credentials, sets
 * connectionState to 1, registers an AppSessionListener and starts the sign-in. The listener later
 * calls setSignedIn, which moves every session flag together. reset calls setSignedIn(false) and
 * then clears the user data. Ownership checks compare userUid with a unit's owner uid found
 * through DeviceManager.
 */
package com.ralvovo.dragon;

import android.app.Activity;

import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.MediaRegistry;
import com.ralvovo.devicemodel.DeviceInfo;

/**
 * Session and app state shared by the screens. The session flags (loggedIn, connected,
 * backgroundListener, authenticated, connectionState) all follow one sign-in state, set through
 * setSignedIn.
 */
public class AppState {

	public boolean loggedIn;
	public boolean connected;
	public boolean backgroundListener;
	public boolean authenticated;
	/** 0 = no session, 1 = signing in, 2 = signed in. */
	public int connectionState;
	/** Nonzero when the app was started by a push message. */
	public long gcmId;
	public boolean lowBatteryNotified;
	public String userUid;
	public String clientUid;
	public String smartConfigKey;
	public boolean snapshotSupported = true;
	/** 1 while the activation guide is still owed after sign-in. */
	public int sessionFlag;

	private boolean active;
	Activity launcher;

	/** Credentials of the sign-in in progress; saved once it succeeds. */
	String userName;
	String password;
	/** True for a sign-in started without the login screen (it reopens on failure). */
	boolean background;

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	/** True when the signed-in user owns the unit, so its settings may be opened. */
	public boolean isActive(String opuUid) {
		// Same check as isOpuAllowed, so an unknown uid gives false.
		return isOpuAllowed(opuUid);
	}

	/** True when the signed-in user owns the unit, so devices may be added to it. */
	public boolean isOpuAllowed(String opuUid) {
		DeviceInfo opu = DeviceManager.getInstance().findDevice(opuUid);
		// False when the unit is not found or when no user is set.
		return opu != null && isOwner(opu.getOwnerUid());
	}

	public boolean isOwner(String ownerUid) {
		// A null userUid never matches, even when ownerUid is null too.
		return userUid != null && userUid.equals(ownerUid);
	}

	public boolean isOpuOwner(String ownerUid) {
		return isOwner(ownerUid);
	}

	public void register(Activity activity) {
		launcher = activity;
	}

	/** Forgets the session: flags cleared, no user. */
	public void reset() {
		setSignedIn(false);
		userUid = null;
		clientUid = null;
		lowBatteryNotified = false;
		sessionFlag = 0;
	}

	void setSignedIn(boolean signedIn) {
		loggedIn = signedIn;
		connected = signedIn;
		backgroundListener = signedIn;
		authenticated = signedIn;
		// true gives 2 and false gives 0; state 1 is set only by signIn.
		connectionState = signedIn ? 2 : 0;
	}

	/**
	 * Starts the asynchronous sign-in; the outcome reaches every registered session listener.
	 * background is true when no login screen waits for the outcome.
	 */
	public void signIn(Activity ctx, boolean background, String user, String pwd) {
		// Kept so the listener can save them once the sign-in succeeds and reopen the login screen
		// if a background one fails.
		this.userName = user;
		this.password = pwd;
		this.background = background;
		connectionState = 1;
		// Registered before the sign-in starts, so the listener is in place when the outcome is
		// reported.
		MediaRegistry.getInstance().register(AppState.class.getName(), new AppSessionListener(this));
		MediaRegistry.getInstance().signIn(user, pwd);
	}
}
