/*
 * Builds the event requests sent to an OPU. Each method turns its arguments into one
 * DeviceCommandSender.send call with a command name and key/value pairs. Several replies (event
 * lists, snapshots, delete and arm acknowledgements, settings) are read by EventPager.
 */
package com.ralvovo.devicemanager;

import java.util.ArrayList;

/**
 * Event requests (lists, snapshots, delete, read, siren, arm settings, inactive period).
 */
public class EventSender {

    private static EventSender instance;

    public static EventSender getInstance() {
        if (instance == null) {
            instance = new EventSender();
        }
        return instance;
    }

    public void requestEvents(int count, int start, String uid, String filter) {
        // start is the 1-based index of the first event, so start=21 with count=20 asks for events
        // 21 to 40; EventPager appends a reply whose START is above 1 to the list it already
        // holds.
        DeviceCommandSender.send("OPU_EVENT_LIST", "OPU_UID", uid, "START", String.valueOf(start),
                "COUNT", String.valueOf(count), "FILTER", filter);
    }

    public void queryEvents(String opuId, int page, String startMillis, String endMillis) {
        // Sends START_TIME, and a reply carrying it is stored by EventPager as the query result
        // rather than as the OPU's list.
        DeviceCommandSender.send("OPU_EVENT_LIST", "OPU_UID", opuId, "PAGE", String.valueOf(page),
                "START_TIME", startMillis, "END_TIME", endMillis);
    }

    /** Asks for the cameras (and their snapshots) of an event; answered with SNAPSHOT_LIST. */
    public void openEvent(String eventId) {
        DeviceCommandSender.send("SNAPSHOT_LIST", "EVENT_ID", eventId);
    }

    public void markEventRead(String eventId) {
        DeviceCommandSender.send("READ_EVENT", "EVENT_ID", eventId);
    }

    /** selected holds "opuUid:eventId" entries. */
    public void deleteEvents(ArrayList selected) {
        // Example: ["a:7", "b:x:9"] sends OPU_UID=a, EVENT_ID=7, OPU_UID=b, EVENT_ID=x:9. The
        // split limit of 2 keeps later colons in the id, an entry without a colon gets an empty
        // EVENT_ID, and an empty selection sends DEL_EVENT with no pairs.
        ArrayList<String> params = new ArrayList<String>();
        for (Object entry : selected) {
            String[] parts = entry.toString().split(":", 2);
            params.add("OPU_UID");
            params.add(parts[0]);
            params.add("EVENT_ID");
            params.add(parts.length > 1 ? parts[1] : "");
        }
        DeviceCommandSender.send("DEL_EVENT", params.toArray(new String[0]));
    }

    public void requestSnapshot(String eventId, String ipcamId, int index, int count) {
        DeviceCommandSender.send("VIEW_SNAPSHOT", "EVENT_ID", eventId, "IPCAM_UID", ipcamId,
                "INDEX", String.valueOf(index), "COUNT", String.valueOf(count));
    }

    /** The event screen's "stop siren" action. */
    public void triggerSiren(String deviceId) {
        DeviceCommandSender.send("STOP_SIREN", "OPU_UID", deviceId);
    }

    public void requestSettings(String opuUid) {
        DeviceCommandSender.send("OPU_SETTING", "OPU_UID", opuUid);
    }

    /**
     * Arm mode "1" (away) or "2" (stay) sends SET_ARM_ON, "0" SET_ARM_OFF; answered with
     * SET_ARM_ON_ACK / SET_ARM_OFF_ACK and then ARM_ON / ARM_OFF (read by EventPager).
     */
    public void sendArmMode(String opuUid, String mode) {
        // Any mode other than "0", null included, is sent as SET_ARM_ON with that MODE.
        if ("0".equals(mode)) {
            DeviceCommandSender.send("SET_ARM_OFF", "OPU_UID", opuUid);
        } else {
            DeviceCommandSender.send("SET_ARM_ON", "OPU_UID", opuUid, "MODE", mode);
        }
    }

    /** Inactive period of a sensor in hours, "-1" = away. */
    public void sendEvent(String period, String sensorUid, String opuUid) {
        DeviceCommandSender.send("SET_INACTIVE_PERIOD", "OPU_UID", opuUid, "SENSOR_UID", sensorUid, "PERIOD", period);
    }
}
