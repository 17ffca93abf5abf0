/*
 * CountDownTimer whose ticks do nothing; only onFinish acts.
 */
package com.ralvovo.dragon;

import android.os.CountDownTimer;

import com.ralvovo.sharpdragon.R;

/**
 * Waits for the locator's interval report; when none came in time it stops waiting and tells
 * the user.
 */
class LrgIntervalTimer extends CountDownTimer {
	final ObserverNotifier notifier;

	LrgIntervalTimer(ObserverNotifier notifier, long millisInFuture, long interval) {
		super(millisInFuture, interval);
		this.notifier = notifier;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		// Resets the interval timer through setIntervalTimer(false, null) before the toast. The
		// reset therefore happens even when appContext is null and the toast is skipped.
		notifier.setIntervalTimer(false, null);
		if (ObserverNotifier.appContext != null)
			notifier.showToast(ObserverNotifier.appContext.getString(R.string.lrg_interval_timeout));
	}
}
