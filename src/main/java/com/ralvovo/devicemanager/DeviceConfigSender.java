/*
 * Sends a locator's update interval to an OPU as one SET_LRG_INTERVAL command carrying OPU_UID,
 * SENSOR_UID and INTERVAL, through one lazily created shared instance.
 */
package com.ralvovo.devicemanager;

/**
 * Locator update interval; answered with LRG_INTERVAL.
 */
public class DeviceConfigSender {

    private static DeviceConfigSender instance;

    public static DeviceConfigSender getInstance() {
        if (instance == null) {
            instance = new DeviceConfigSender();
        }
        return instance;
    }

    public void sendIntervalConfig(String opuUid, String sensorUid, String interval) {
        DeviceCommandSender.send("SET_LRG_INTERVAL", "OPU_UID", opuUid, "SENSOR_UID", sensorUid, "INTERVAL", interval);
    }
}
