/*
 * Sends one LRG_INTERVAL command per call; ListStore records the reply and files the sensor uid
 * under the OPU.
 */
package com.ralvovo.devicemanager;

/**
 * Asks for the update interval of a locator sensor; answered with LRG_INTERVAL.
 */
public class SensorRegistry {

    private static SensorRegistry instance;

    public static SensorRegistry getInstance() {
        if (instance == null) {
            instance = new SensorRegistry();
        }
        return instance;
    }

    public void register(String opuUid, String sensorUid) {
        DeviceCommandSender.send("LRG_INTERVAL", "OPU_UID", opuUid, "SENSOR_UID", sensorUid);
    }
}
