package com.ralvovo.dragon.ui;

/**
 * An interface to signal when a cool down timer has finished.
 */
public interface TimeoutListener {
	/**
	 * deviceUid is the uid the CooldownTimer was built with. position is the value passed to
	 * start().
	 */
	public void onTimeout(String deviceUid, int position);
}
