/*
 * Bound to the main looper, so handleMessage runs on the UI thread. Every message's obj must be a
 * SpeedTestEvent.
 */
package com.ralvovo.dragon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvovo.devicemodel.SpeedTestEvent;

/**
 * Hands speed-test events to the test screen on the UI thread.
 */
class UiHandler extends Handler {
	OGNetworkTestActivity activity;

	UiHandler(OGNetworkTestActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	/**
	 * Repoints the handler at a new activity instance, so later events reach the current screen.
	 */
	void attach(OGNetworkTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.handleTestMessage((SpeedTestEvent) msg.obj);
	}
}
