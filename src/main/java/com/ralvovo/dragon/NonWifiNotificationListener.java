/*
 * Writes the same preference key that NonWifiNotificationTask reads. After this runs, that task
 * sees false and stops warning.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * "Don't warn again" on the non-Wi-Fi warning: turns the warning off.
 */
class NonWifiNotificationListener extends DialogDismissListener {
	final SharedPreferences.Editor editor;

	NonWifiNotificationListener(ObserverNotifier notifier, SharedPreferences.Editor editor) {
		super(notifier);
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// commit writes synchronously, so the next check already sees the change.
		editor.putBoolean("preferences_non_wifi_network_notification", false).commit();
		dialog.dismiss();
	}
}
