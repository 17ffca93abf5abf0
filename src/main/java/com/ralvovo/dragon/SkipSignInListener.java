/*
 * Writes the checkbox state straight into the static AppConfig.skipAutoSignIn, so every later
 * reader sees it at once.
 */
package com.ralvovo.dragon;

import android.widget.CompoundButton;

import com.ralvovo.devicemanager.AppConfig;

/**
 * Configuration switch: open the home screen without signing in.
 */
class SkipSignInListener implements CompoundButton.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		AppConfig.skipAutoSignIn = checked;
	}
}
