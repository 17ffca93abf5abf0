/*
 * Builds two camera requests and hands them to DeviceCommandSender.send, which logs failures
 * instead of throwing them.
 */
package com.ralvovo.devicemanager;

/**
 * Camera Wi-Fi connect and media capability requests.
 */
public class ControlSender {

    private static ControlSender instance;

    public static ControlSender getInstance() {
        if (instance == null) {
            instance = new ControlSender();
        }
        return instance;
    }

    /** Connects the device to the network bssid; answered with WIFI_CONFIG_ADD_ACK. */
    public void sendConnect(String duid, String bssid, String connect) {
        // CONNECT is sent as the given text; this method does not check it.
        DeviceCommandSender.send("WIFI_CONFIG_ADD", "AGENT_UID", duid, "BSSID", bssid, "CONNECT", connect);
    }

    public void sendMediaRequest(String duid) {
        // Only the camera id is sent with this request.
        DeviceCommandSender.send("MEDIA_FUNC_REPORT", "AGENT_UID", duid);
    }
}
