/*
 * Sends one automation control message through DeviceCommandSender.send, with a lazily created
 * shared instance.
 */
package com.ralvovo.devicemanager;

/**
 * Automation control (dimmer level, opener trigger); answered with SENSORDATACTRL_ACK.
 */
public class CommandSender {

    private static CommandSender instance;

    public static CommandSender getInstance() {
        if (instance == null) {
            instance = new CommandSender();
        }
        return instance;
    }

    public void sendCommand(String opuUid, String sensorUid, String ctrlType, String ctrlValue) {
        // The params go out in this order as key/value pairs; the values are passed through as
        // given.
        DeviceCommandSender.send("SENSORDATACTRL", "OPU_UID", opuUid, "SENSOR_UID", sensorUid,
                "CTRLTYPE", ctrlType, "CTRLVALUE", ctrlValue);
    }
}
