/*
 * Read access to the device that an OPU or sensor settings screen edits; only the line state can
 * be written.
 */
package com.ralvovo.dragon.device;

/**
 * The device an OPU or sensor settings screen shows, as its click listener reads it.
 */
public interface DeviceModifier {
	String getDuid();

	String getDeviceName();

	String getLineState();

	void setLineState(String lineState);

	String getTid();

	String getOpuId();

	int getMinHours();

	int getHours();
}
