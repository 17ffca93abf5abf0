/*
 * Turns history-log requests into OPU_HISTORY_LIST commands; LogManager merges the NOTICE_LOG
 * replies.
 */
package com.ralvovo.devicemanager;

/**
 * History-log paging.
 */
public class RequestManager {

    private static RequestManager instance;

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Sends the same request as requestHistory, with deviceId used as the OPU uid.
     */
    public void requestLogs(String deviceId, int count, String startKey) {
        requestHistory(deviceId, count, startKey);
    }

    /** Asks for count log entries of the OPU uid from startKey ("0" = newest). */
    public void requestHistory(String uid, int count, String startKey) {
        DeviceCommandSender.send("OPU_HISTORY_LIST", "OPU_UID", uid, "COUNT", String.valueOf(count), "START_KEY", startKey);
    }
}
