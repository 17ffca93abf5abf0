package com.ralvovo.dragon.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.ralvovo.devicemanager.DeviceManager;

/**
 * Counts down in one-second steps, shows the remaining time in a TextView, and tells a
 * TimeoutListener when time runs out.
 */
public class CooldownTimer {
	private CountDownTimer cooldownTimer;
	private String uid;
	private TimeoutListener listener;
	private TextView timerHolder;
	/**
	 * Stays -1 until start() supplies a position.
	 */
	private int position = -1;
	long durationMillis;
	private long millisLeft;
	
	public CooldownTimer(String uid) {
		this.uid = uid;
	}

	/**
	 * Starts the timer and sets it to the given value.  
	 * 
	 * @param durationMillis - time to start the counter at
	 * @param timerHolder - view to show time remaining
	 * @param listener - callback
	 * @param position - position passed back to the listener
	 */
	public void start(long durationMillis, TextView timerHolder, TimeoutListener listener, int position) {
		this.durationMillis = durationMillis;
		millisLeft = durationMillis;
		this.timerHolder = timerHolder;
		this.listener = listener;
		this.position = position;
		
		// Ticks every 1000 ms. Each tick overwrites durationMillis with the time remaining.
		cooldownTimer = new TickCountDownTimer(this, millisLeft, 1000);
		cooldownTimer.start();
		// Viewing is set to true for uid while the timer runs. stop() clears it.
		DeviceManager.getInstance().setViewing(uid, true);
	}
	
	/**
	 * Stops the timer and its callbacks.
	 */
	public void stop() {
		try {
			cooldownTimer.cancel();
			DeviceManager.getInstance().setViewing(uid, false);
		} catch(Exception e) {
			
		}
	}
	
	/**
	 * Cancels the counter.
	 */
	public void cancel() {
		cooldownTimer.cancel();
	}
	
	final void finish() {
		try {
			timerHolder.setText("0:00");
			listener.onTimeout(uid, position);
			cooldownTimer.cancel();
		} catch(Exception e) {
			
		}
	}

	final void updateText(long millisUntilFinished) {
		try {
			// For example, 9500 ms gives 9 seconds, shown as "00:09"; 45000 ms gives 45, shown as
			// "00:45".
			long seconds = millisUntilFinished / 1000;
			if(seconds < 10) {
				timerHolder.setText("00:0" + seconds);
			} else {
				timerHolder.setText("00:" + seconds);
			}
		} catch(Exception e) {
			
		}
	}
}
