/*
 * Forwards CountDownTimer callbacks to its CooldownTimer. Each tick stores the time left in
 * durationMillis and refreshes the text; the finish callback calls the owner's finish.
 */
package com.ralvovo.dragon.ui;

import android.os.CountDownTimer;

class TickCountDownTimer extends CountDownTimer {
	final CooldownTimer owner;

	TickCountDownTimer(CooldownTimer owner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// After the first tick, durationMillis holds the time remaining rather than the starting
		// duration.
		owner.durationMillis = millisUntilFinished;
		owner.updateText(millisUntilFinished);
	}

	@Override
	public void onFinish() {
		owner.finish();
	}
}
