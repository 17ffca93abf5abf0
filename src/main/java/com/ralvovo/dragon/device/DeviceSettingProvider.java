/*
 * The same read model as DeviceModifier but for cameras, with record and default levels in place
 * of hours; only the line state can be set.
 */
package com.ralvovo.dragon.device;

/**
 * The camera an IP camera settings screen shows, as its click listener reads it.
 */
public interface DeviceSettingProvider {
	String getDuid();

	String getDeviceName();

	String getLineState();

	void setLineState(String lineState);

	String getTid();

	String getOpuId();

	int getRecordLevel();

	int getDefaultLevel();
}
