/*
 * Builds each device or camera request as a ServiceMessage and hands it to MediaRegistry to send.
 * Every public method comes down to send with a command name and alternating key/value strings,
 * and several forward to another method so that more than one call name shares a path. Every
 * message carries the same id, type and mode, and replies arrive later as separate messages.
 * Errors are printed and swallowed, so a caller never learns that a send failed.
 */
package com.ralvovo.devicemanager;

import android.util.Log;

import com.ralvovo.protocol.stack.service.command.constants.types.DeliveryMode;
import com.ralvovo.protocol.stack.service.command.constants.types.ServiceType;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

/**
 * Device and camera requests. A query goes out under the name of the reply it asks for; a change
 * goes out as SET_x (or a verb) and is answered with the new state message.
 */
public class DeviceCommandSender {

    private static DeviceCommandSender instance;

    private static final String TAG = DeviceCommandSender.class.getName();

    public static DeviceCommandSender getInstance() {
        if (instance == null) {
            instance = new DeviceCommandSender();
        }
        return instance;
    }

    /**
     * Builds the command with key/value params in order and sends it; failures are logged. Used by
     * every sender of this package.
     */
    static void send(String command, String... params) {
        try {
            // Every message gets id 1, the management type and push-to-one delivery; only the
            // command and its params tell requests apart.
            ServiceMessage message = AppConfig.createMessage(1L, ServiceType.MANAGEMENT, DeliveryMode.PUSH_TO_ONE);
            message.setCommand(command);
            // Params are read two at a time; a trailing key with no value is dropped, so ("A",
            // "1", "B") adds only A=1.
            for (int i = 0; i + 1 < params.length; i += 2) {
                message.addParam(params[i], params[i + 1]);
            }
            // MediaRegistry does the sending; this class never touches the network itself.
            MediaRegistry.getInstance().send(message);
            Log.i(TAG, "send " + command + " --->");
        } catch (Exception e) {
            // The exception is printed, not rethrown, so the calling screen carries on as if the
            // message had been sent.
            e.printStackTrace();
        }
    }

    public void requestDeviceList() {
        // Has no params; the reply arrives as IPDLIST.
        send("IPDLIST");
    }

    /** The device list changed elsewhere (user removed, camera or sensor renamed): fetch it again. */
    public void clearSession() {
        // Clears nothing locally; it only asks for the list again.
        requestDeviceList();
    }

    public void refreshUpgradeStatus() {
        send("UPGRADABLE_IPD");
    }

    /** Each camera the device list builds: functions, abilities, config and video size. */
    public void queryIpcam(String ipcamUid) {
        // Sends two messages, in this order: the camera query, then its media configuration.
        send("QUERY_IPCAM", "AGENT_UID", ipcamUid);
        requestMediaConfig(ipcamUid);
    }

    public void queryIpcamAccess(String ipcamUid) {
        // Alias of requestIpcamStatus.
        requestIpcamStatus(ipcamUid);
    }

    public void requestSensorState(String opuUid, String sensorUid) {
        send("QUERY_SENSOR_STATE", "OPU_UID", opuUid, "SENSOR_UID", sensorUid);
    }

    public void requestSensorTime(String opuUid, String sensorUid) {
        send("QUERY_SENSOR_TIME", "OPU_UID", opuUid, "SENSOR_UID", sensorUid);
    }

    public void requestOpuConfig(String opuUid) {
        send("QUERY_OPU_CONFIG", "OPU_UID", opuUid);
    }

    public void requestSensorConfig(String opuUid, String sensorUid) {
        send("SENSOR_CONFIG", "OPU_UID", opuUid, "SENSOR_UID", sensorUid);
    }

    public void sendSensorEnable(String opuUid, String sensorUid) {
        // Sends the SENSOR_CONFIG query, not a change.
        requestSensorConfig(opuUid, sensorUid);
    }

    public void requestDeviceInfo(String duid) {
        send("QUERY_DEVICE_INFO", "AGENT_UID", duid);
    }

    public void requestServicePolicy(String duid) {
        // Asks without the backup status, so BACKUP is sent as "0".
        sendServicePolicyRequest(duid, false);
    }

    /** With withBackup the backup enable status is asked for as well. */
    public void sendServicePolicyRequest(String opuUid, boolean withBackup) {
        // The flag is sent as "1" or "0", the same form BoolParser.formatBool writes.
        send("SERVICE_POLICY", "AGENT_UID", opuUid, "BACKUP", withBackup ? "1" : "0");
    }

    public void requestConfig(String duid) {
        // Alias of requestIpcamConfig.
        requestIpcamConfig(duid);
    }

    public void requestStatus(String duid) {
        // Alias of requestIpcamStatus.
        requestIpcamStatus(duid);
    }

    public void requestMedia(String duid) {
        // Alias of requestMediaConfig.
        requestMediaConfig(duid);
    }

    public void requestIpcamConfig(String duid) {
        send("DEVICE_CONFIG", "AGENT_UID", duid);
    }

    public void requestIpcamStatus(String duid) {
        send("QUERY_IPCAM_STATUS", "AGENT_UID", duid);
    }

    public void requestMediaConfig(String duid) {
        send("QUERY_MEDIA_CONFIG", "AGENT_UID", duid);
    }

    public void requestWifiConfig(String duid) {
        send("WIFI_CONFIG_LIST", "AGENT_UID", duid);
    }

    public void requestWakeup(String duid, String mode) {
        // mode is passed through unchecked.
        send("WAKEUP", "AGENT_UID", duid, "MODE", mode);
    }

    public void setBroadcast(String duid, String on) {
        // on is sent as the STATUS value, where the next two setters use the ENABLE key.
        send("SET_PUBLIC", "AGENT_UID", duid, "STATUS", on);
    }

    public void setContinueRecord(String duid, String on) {
        send("SET_RECORD", "AGENT_UID", duid, "ENABLE", on);
    }

    public void setLiveStream(String duid, String on) {
        send("SET_VIEWABLE", "AGENT_UID", duid, "ENABLE", on);
    }

    public void setCellularMode(String duid, String on) {
        send("SET_3G_MODE", "AGENT_UID", duid, "3G_MODE_SETTING", on);
    }

    public void sendSirenDelay(String opuUid, String seconds) {
        send("SET_SIREN_DELAY", "OPU_UID", opuUid, "SECONDS", seconds);
    }

    public void sendTimezone(String opuUid, String timezone) {
        send("SET_TIMEZONE", "OPU_UID", opuUid, "TIMEZONE", timezone);
    }

    public void sendResolution(String ipcamUid, String size) {
        send("SET_VIDEO_CONFIG", "AGENT_UID", ipcamUid, "SIZE", size);
    }

    public void sendSensitivity(String ipcamUid, int value) {
        // The int is sent as its decimal text.
        send("SET_DEVICE_CONFIG", "AGENT_UID", ipcamUid, "SENSITIVITY", String.valueOf(value));
    }

    /** Enable code of the sensor (PIR) that belongs to the device deviceUid. */
    public void sendSensorState(String deviceUid, String enableCode) {
        // Keyed by DEVICE_UID alone, unlike sendSensorMask, which names both the OPU and the
        // sensor under the same command.
        send("SET_SENSOR_CONFIG", "DEVICE_UID", deviceUid, "ENABLE_CODE", enableCode);
    }

    public void sendSensorMask(String opuUid, String sensorUid, String mask) {
        send("SET_SENSOR_CONFIG", "OPU_UID", opuUid, "SENSOR_UID", sensorUid, "ENABLE_CODE", mask);
    }

    public void sendStartBackup(String opuUid, String token, String folder, boolean enable) {
        // The FOLDER pair is sent only when a folder is given; a null folder leaves the key out
        // instead of sending it empty.
        if (folder == null) {
            send("START_BACKUP", "OPU_UID", opuUid, "TOKEN", token, "ENABLE", enable ? "1" : "0");
        } else {
            send("START_BACKUP", "OPU_UID", opuUid, "TOKEN", token, "ENABLE", enable ? "1" : "0", "FOLDER", folder);
        }
    }

    public void sendStopBackup(String opuUid) {
        send("STOP_BACKUP", "OPU_UID", opuUid);
    }

    /** tid "1" OPU, "2" camera, "3" sensor; answered with RENAME_DEVICE. */
    public void renameDevice(String tid, String duid, String name) {
        // tid selects what kind of device duid is; the name is sent as given.
        send("RENAME_DEVICE", "TID", tid, "DUID", duid, "NAME", name);
    }

    /** Answered with REMOVE_DEVICE. */
    public void removeDevice(String tid, String duid) {
        send("REMOVE_DEVICE", "TID", tid, "DUID", duid);
    }

    public void restartDevice(String duid) {
        send("RESTART_DEVICE", "AGENT_UID", duid);
    }

    /** Activates the device of serial sn (in the OPU opuUid; null for an OPU); answered with ACTIVATION_STATUS. */
    public void sendActivation(String sn, String opuUid) {
        // The OPU_UID pair is always passed to addParam, even when opuUid is null.
        send("ACTIVATE", "SN", sn, "OPU_UID", opuUid);
    }

    /** Ends the setup (activation) session of a new device. */
    public void releaseSession() {
        // Has no params, so it names no device.
        send("RELEASE_SESSION");
    }

    /** Asks the camera to start its live stream; answered with START_MEDIA_ACK. */
    public void prepareStart(String deviceId) {
        // Keyed by AGENT_UID, like the other camera requests.
        send("START_MEDIA", "AGENT_UID", deviceId);
    }
}
