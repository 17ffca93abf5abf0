/*
 * Reads the warning preference and the active network type. It asks ObserverNotifier for the
 * warning only when the preference is on and the network is not Wi-Fi.
 */
package com.ralvovo.dragon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

/**
 * When media starts: warns about the non-Wi-Fi network, unless the user turned the warning off
 * or the phone is on Wi-Fi.
 */
class NonWifiNotificationTask implements Runnable {
	final ObserverNotifier notifier;

	NonWifiNotificationTask(ObserverNotifier notifier) {
		this.notifier = notifier;
	}

	@Override
	public void run() {
		// Without an activity there is no context for the preferences or the connectivity service,
		// so nothing is checked.
		if (notifier.activity == null)
			return;
		// The default is true, so the warning stays on until the user turns it off.
		boolean enabled = PreferenceManager.getDefaultSharedPreferences(notifier.activity)
				.getBoolean("preferences_non_wifi_network_notification", true);
		ConnectivityManager cm = (ConnectivityManager) notifier.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network counts as not Wi-Fi, so the warning also shows when offline.
		boolean wifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
		if (enabled && !wifi)
			notifier.showNonWifiNotification();
	}
}
