package com.ralvovo.devicemanager;

/**
 * The listener interface for receiving hbr events.
 */
public interface HbrListener {

	/**
	 * On hbr connected.
	 *
	 * @param hbrAddr
	 *            the hbr addr
	 * @param bindId
	 *            the bind id
	 */
	void onHbrConnected(String hbrAddr, String bindId);

	/**
	 * On hbr disconnected.
	 *
	 * @param hbrAddr
	 *            the hbr addr
	 * @param bindId
	 *            the bind id
	 */
	void onHbrDisconnected(String hbrAddr, String bindId);

	/**
	 * On hbr registered.
	 *
	 * @param hbrAddr
	 *            the hbr addr
	 * @param bindId
	 *            the bind id
	 */
	void onHbrRegistered(String hbrAddr, String bindId);

	/**
	 * On rtp received.
	 *
	 * @param addr
	 *            the addr
	 * @param seq
	 *            the seq
	 * @param timstamp
	 *            the timstamp
	 */
	void onRtpReceived(String addr, int seq, int timstamp);
}
