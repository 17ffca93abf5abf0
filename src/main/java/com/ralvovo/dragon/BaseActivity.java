/*
 * Base of the app's screens. On resume a screen marks the app as foreground and registers itself
 * with ObserverNotifier, so notices appear over the screen in front; on pause it marks the app as
 * background. refreshUi and updateState are hooks that subclasses override.
 */
package com.ralvovo.dragon;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;

import com.ralvovo.manager.AppStatus;

import java.util.Locale;

/**
 * Base of the app's screens: while one is resumed it is the screen global notices
 * (ObserverNotifier) appear over, and the app counts as in the foreground.
 */
public class BaseActivity extends FragmentActivity {

	protected boolean pendingRefresh;
	protected boolean updatePending;

	@Override
	protected void onResume() {
		super.onResume();
		AppStatus.inForeground = true;
		// Set on every resume and not cleared on pause, so the screen resumed last stays
		// registered.
		ObserverNotifier.setActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The next screen's onResume sets the flag again, so it stays false only while no screen
		// is resumed.
		AppStatus.inForeground = false;
	}

	/** Hook for the host screen after its content changed; nothing to redraw here. */
	public void refreshUi() {
	}

	protected void updateState() {
		refreshUi();
	}

	/** Upper-case ISO 3166 code of the phone's network or SIM country, else of the locale. */
	protected String getDefaultCountryIso() {
		String iso = null;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			iso = tm.getNetworkCountryIso();
			// An empty network code falls back to the SIM, and then to the locale.
			if (iso == null || iso.isEmpty())
				iso = tm.getSimCountryIso();
		}
		if (iso == null || iso.isEmpty())
			iso = Locale.getDefault().getCountry();
		// e.g. "us" becomes "US"; a locale with no country gives "".
		return iso.toUpperCase(Locale.US);
	}
}
