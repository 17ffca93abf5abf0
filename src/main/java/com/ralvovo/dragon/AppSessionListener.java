/*
 * Receives session callbacks and first mirrors them into the shared AppState through setSignedIn.
 * On success it saves the pending credentials and asks for the user list. On failure it acts only
 * for background sign-ins. A closed session always reopens the login screen with the kick-out
 * flag.
 */
package com.ralvovo.dragon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.devicemanager.ServerCommands;
import com.ralvovo.devicemanager.listener.SessionStateListener;

/**
 * Keeps the AppState flags in step with the session. A successful sign-in saves the credentials
 * and clears "signout", so the next start signs in by itself; a failed background sign-in reopens
 * the login screen with the reason, and so does a kick-out (the session closed by the cloud).
 */
class AppSessionListener implements SessionStateListener {
	final AppState state;

	AppSessionListener(AppState state) {
		this.state = state;
	}

	@Override
	public void onSignInResult(boolean ok, String reason) {
		state.setSignedIn(ok);
		Context ctx = OGApplication.getInstance();
		if (ok) {
			// userName and password were stored by AppState.signIn before this listener was
			// registered, so they belong to the sign-in that just finished.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
			editor.putString("uname", state.userName);
			editor.putString("pwd", state.password);
			editor.putBoolean("signout", false);
			// commit writes synchronously, so the credentials and the cleared "signout" flag are
			// stored before the user list is requested.
			editor.commit();
			ServerCommands.getInstance().sendUserList();
		} else if (state.background) {
			Intent intent = new Intent(ctx, OGLoginActivity.class);
			// NEW_TASK is required because the context is the application, not an activity;
			// CLEAR_TOP drops screens above an existing login screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("AutoSignIn", false);
			// A null reason sets PopupCannotSignIn true and PopupVerNotSupport false;
			// VERSION_REFUSED sets only the version popup, and PopupErrorMsg always carries the
			// reason as is.
			intent.putExtra("PopupCannotSignIn", reason == null);
			intent.putExtra("PopupVerNotSupport", CloudService.VERSION_REFUSED.equals(reason));
			intent.putExtra("PopupErrorMsg", reason);
			ctx.startActivity(intent);
		}
	}

	@Override
	public void onSessionClosed() {
		// The flags are cleared before the login screen opens, so screens that read AppState
		// already see no session.
		state.setSignedIn(false);
		Context ctx = OGApplication.getInstance();
		Intent intent = new Intent(ctx, OGLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("AutoSignIn", false);
		intent.putExtra("GotKickOut", true);
		ctx.startActivity(intent);
	}
}
