/*
 * Android creates this once per process and runs onCreate before any activity. That is when the
 * static instance is set; getInstance returns null before it.
 */
package com.ralvovo.dragon;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;

import com.ralvovo.device.FpsMetric;

/**
 * The application: holds the one AppState of the running app (reached as getAppState() and
 * getSession()).
 */
public class OGApplication extends Application {

	private static OGApplication instance;

	/**
	 * getAppState and getSession both return this one object, so state set through either name is
	 * shared.
	 */
	private final AppState appState = new AppState();

	public static OGApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The FPS metric is enabled only when the debuggable flag is set, and it is read once at
		// startup.
		FpsMetric.enabled = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public AppState getAppState() {
		return appState;
	}

	public AppState getSession() {
		return appState;
	}

	public Context getAppContext() {
		return getApplicationContext();
	}

	/** Keeps the web-service address announced by WS_INFO as the REST base of the watch companion. */
	public void setRestUrl(String url) {
		// commit writes synchronously, so the stored rest_url can be read as soon as this returns.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("rest_url", url).commit();
	}
}
