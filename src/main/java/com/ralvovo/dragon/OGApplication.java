package com.ralvovo.dragon;

import android.app.Application;
import android.content.Context;

/**
 * The application: holds the one AppState of the running app (reached as getAppState() and
 * getSession()).
 */
public class OGApplication extends Application {

	private static OGApplication instance;

	private final AppState appState = new AppState();

	/** Web-service address announced by WS_INFO. */
	String adToken;

	public static OGApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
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

	public void setAdToken(String url) {
		adToken = url;
	}
}
