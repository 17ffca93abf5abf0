/*
 * Mirrors the event side of each OPU from incoming messages: paged event lists, a separate
 * date-query result, the cameras and decoded snapshots of one event, the last notice, dismissal
 * and delete, per-OPU settings and the zones left open on arming. onCmdReceived parses each
 * handled command into this state under the object's lock, then passes the message unchanged to
 * observers, which read it back through the copying getters. Arm messages also write the mode into
 * the OPU found through DeviceManager. The public static fields hold shared screen state: paging
 * guards, selection and edit mode.
 */
package com.ralvovo.devicemanager;

import android.util.Base64;
import android.util.Log;

import com.ralvovo.devicemanager.listener.CommandListener;
import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.devicemodel.EventDeleteInfo;
import com.ralvovo.devicemodel.EventItem;
import com.ralvovo.devicemodel.EventList;
import com.ralvovo.devicemodel.IpcamInfo;
import com.ralvovo.model.Event;
import com.ralvovo.model.OpuSetting;
import com.ralvovo.protocol.stack.service.command.data.body.KeyValuePair;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Holds the event lists of the OPUs, the cameras and snapshots of the open event, the last
 * delete, dismiss and event notices and the arm settings. The arm messages also set the arm mode
 * of the OPU in DeviceManager's tree. Every message it reads is passed on to its observers.
 */
public class EventPager extends Observable implements CommandListener {

    private static final String TAG = "EventPager";

    /** 0 while no further page of events is requested; the event list sets it to 1. */
    public static int eventsLoading = 0;

    /** The same guard for pages of the history log (reset by LogManager). */
    public static int loading = 0;

    public static boolean editMode = false;

    /** Events selected for deletion, as "opuUid:eventId". */
    public static ArrayList selectedEvents = new ArrayList();

    /** Length of a recorded event clip in milliseconds. */
    public static int aveTime = 10000;

    public static int newLogCount = 0;

    private static EventPager instance;

    /**
     * Keyed by OPU_UID; the LinkedHashMap keeps the order in which each OPU first arrived, and
     * replacing a list keeps its place.
     */
    private final Map<String, EventList> eventLists = new LinkedHashMap<String, EventList>();
    /**
     * Holds one date-query reply at a time, apart from the per-OPU lists.
     */
    private EventList queryResult;
    private final ArrayList<IpcamInfo> eventItems = new ArrayList<IpcamInfo>();
    /**
     * Keyed "eventId:ipcamId"; entries are added or overwritten, and nothing here removes them.
     */
    private final Map<String, byte[]> snapshots = new HashMap<String, byte[]>();
    private final Map<String, OpuSetting> settings = new HashMap<String, OpuSetting>();
    /**
     * Names of the sensors left open at the last arm message, or the raw uid when DeviceManager
     * does not know the sensor.
     */
    private final ArrayList<String> openZones = new ArrayList<String>();
    private EventDeleteInfo deleteInfo;
    private Event noticeEvent;
    private Event dismissedEvent;

    public static synchronized EventPager getInstance() {
        if (instance == null) {
            instance = new EventPager();
        }
        return instance;
    }

    @Override
    public void onCmdReceived(ServiceMessage msg) {
        String command = msg.getCommand();
        if (command == null) {
            return;
        }
        // A parse failure is logged and skips notification, so observers only see messages whose
        // state was stored.
        try {
            if (command.equals("OPU_EVENT_LIST")) {
                onEventList(msg);
            } else if (command.equals("SNAPSHOT_LIST")) {
                onSnapshotList(msg);
            } else if (command.equals("VIEW_SNAPSHOT_ACK")) {
                putSnapshot(msg.getValue("EVENT_ID"), msg.getValue("IPCAM_UID"), msg.getValue("SNAPSHOT"));
            } else if (command.equals("DEL_EVENT_ACK")) {
                onDeleteAck(msg);
            } else if (command.equals("EVENT_NOTICE")) {
                Event event = toEvent(msg);
                synchronized (this) {
                    noticeEvent = event;
                }
            } else if (command.equals("EVENT_DISMISS")) {
                Event event = toEvent(msg);
                // The BY and TIME of the dismissal are kept on the event itself.
                event.setDismissed(msg.getValue("BY"), msg.getValue("TIME"));
                synchronized (this) {
                    dismissedEvent = event;
                }
            } else if (command.equals("ARM_ON") || command.equals("SET_ARM_ON_ACK")) {
                // ARM_ON messages carry their own MODE, while the off messages always pass "0".
                onArm(msg, msg.getValue("MODE"));
            } else if (command.equals("ARM_OFF") || command.equals("SET_ARM_OFF_ACK")) {
                onArm(msg, "0");
            } else if (command.equals("OPU_SETTING")) {
                String uid = msg.getValue("OPU_UID");
                synchronized (this) {
                    // One setting per OPU, replaced on each reply.
                    settings.put(uid, new OpuSetting(msg.getValue("SCHEDULE_ENABLE")));
                }
            } else if (!command.equals("SHARE_NOTICE")) {
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "bad " + command, e);
            return;
        }
        setChanged();
        notifyObservers(msg);
    }

    /** EVENT_ID, TRIGGER_TYPE, TRIGGER_DEVICE and TRIGGER_TIME of an event notice. */
    private static Event toEvent(ServiceMessage msg) {
        return new Event(msg.getValue("EVENT_ID"), msg.getValue("TRIGGER_TYPE"), msg.getValue("TRIGGER_DEVICE"),
                msg.getValue("TRIGGER_TIME"));
    }

    /**
     * One page of an OPU's events: OPU_UID, TOTAL, START (1-based index of the first event; a page
     * after the first is appended), then EVENT_ID, OPU_NAME, TRIGGER_DEVICE, TRIGGER_TYPE,
     * TRIGGER_TIME, READ_FLAG per event. A reply to a date query (it carries START_TIME) becomes the
     * query result.
     */
    private void onEventList(ServiceMessage msg) {
        String uid = msg.getValue("OPU_UID");
        boolean isQuery = msg.getValue("START_TIME") != null;
        // A missing or unparsable START counts as 1, so the reply starts a fresh list.
        boolean nextPage = parseInt(msg.getValue("START"), 1) > 1;
        ArrayList<EventItem> events = new ArrayList<EventItem>();
        Map<String, String> fields = null;
        for (KeyValuePair pair : msg.getBody().getPairs()) {
            if (pair.getKey().equals("EVENT_ID")) {
                // The header keys before the first EVENT_ID (OPU_UID, TOTAL, START) fall into no
                // event because fields is still null; each EVENT_ID closes the previous event.
                addEventItem(events, fields, uid);
                fields = new HashMap<String, String>();
            }
            if (fields != null) {
                fields.put(pair.getKey(), pair.getValue());
            }
        }
        addEventItem(events, fields, uid);

        synchronized (this) {
            EventList list = isQuery ? queryResult : eventLists.get(uid);
            // A fresh list is made for a first page, when none is stored, or when the stored one
            // belongs to another OPU. Example: START=21 for an OPU already holding events 1 to 20
            // appends the new page, while START=1 replaces the stored list.
            if (!nextPage || list == null || !uid.equals(list.getUid())) {
                // Without TOTAL, the total is this page's event count.
                list = new EventList(uid, parseInt(msg.getValue("TOTAL"), events.size()));
                if (isQuery) {
                    queryResult = list;
                } else {
                    eventLists.put(uid, list);
                }
            }
            for (EventItem event : events) {
                list.addEvent(event);
            }
        }
        // The paging guard is cleared only after a successful parse; an exception leaves it as it
        // was.
        eventsLoading = 0;
    }

    private static void addEventItem(ArrayList<EventItem> events, Map<String, String> fields, String opuUid) {
        if (fields != null) {
            events.add(new EventItem(fields.get("EVENT_ID"), opuUid, fields.get("OPU_NAME"),
                    fields.get("TRIGGER_DEVICE"), fields.get("TRIGGER_TIME"), fields.get("TRIGGER_TYPE"),
                    fields.get("READ_FLAG")));
        }
    }

    /**
     * The cameras of an event: EVENT_ID, then IPCAM_UID, NAME, RECORDING_STATUS, RECORDING and an
     * optional Base64 SNAPSHOT per camera.
     */
    private void onSnapshotList(ServiceMessage msg) {
        String eventId = msg.getValue("EVENT_ID");
        ArrayList<IpcamInfo> items = new ArrayList<IpcamInfo>();
        Map<String, String> fields = null;
        for (KeyValuePair pair : msg.getBody().getPairs()) {
            if (pair.getKey().equals("IPCAM_UID")) {
                addIpcamInfo(items, fields, eventId);
                fields = new HashMap<String, String>();
            }
            if (fields != null) {
                fields.put(pair.getKey(), pair.getValue());
            }
        }
        addIpcamInfo(items, fields, eventId);
        synchronized (this) {
            // The camera list is replaced whole, while snapshots of earlier events stay in the
            // map.
            eventItems.clear();
            eventItems.addAll(items);
        }
    }

    private void addIpcamInfo(ArrayList<IpcamInfo> items, Map<String, String> fields, String eventId) {
        if (fields != null) {
            String ipcamId = fields.get("IPCAM_UID");
            items.add(new IpcamInfo(eventId, ipcamId, fields.get("NAME"), fields.get("RECORDING_STATUS"),
                    "1".equals(fields.get("RECORDING"))));
            // Each camera's snapshot is stored when its fields close, under the same key that
            // VIEW_SNAPSHOT_ACK uses.
            putSnapshot(eventId, ipcamId, fields.get("SNAPSHOT"));
        }
    }

    private void putSnapshot(String eventId, String ipcamId, String base64) {
        // An absent or empty SNAPSHOT keeps any image stored before; bad Base64 makes decode throw
        // IllegalArgumentException, which onCmdReceived logs.
        if (base64 != null && base64.length() > 0) {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            synchronized (this) {
                snapshots.put(eventId + ":" + ipcamId, data);
            }
        }
    }

    /** Deleted events: EVENT_ID per event, BY and TIME; they leave the lists. */
    private void onDeleteAck(ServiceMessage msg) {
        ArrayList<String> ids = new ArrayList<String>();
        for (KeyValuePair pair : msg.getBody().getPairs()) {
            if (pair.getKey().equals("EVENT_ID")) {
                ids.add(pair.getValue());
            }
        }
        synchronized (this) {
            // The ids are removed from every OPU's list and from the query result, without
            // checking which OPU they belong to.
            deleteInfo = new EventDeleteInfo(ids, msg.getValue("BY"), msg.getValue("TIME"));
            ArrayList<EventList> lists = new ArrayList<EventList>(eventLists.values());
            if (queryResult != null) {
                lists.add(queryResult);
            }
            for (EventList list : lists) {
                // Walks backwards so that removing index i does not shift the entries still to be
                // checked.
                for (int i = list.getEvents().size() - 1; i >= 0; i--) {
                    if (ids.contains(((EventItem) list.getEvents().get(i)).getEventId())) {
                        list.getEvents().remove(i);
                    }
                }
            }
        }
    }

    /**
     * Writes the arm mode into the OPU of DeviceManager's tree, unless the acknowledgement carries
     * an ICM_ERROR other than "0". The comma-separated "sensors" are the zones left open; disarming
     * clears them.
     */
    private void onArm(ServiceMessage msg, String mode) {
        String error = msg.getValue("ICM_ERROR");
        ArrayList<String> zones = new ArrayList<String>();
        // Example: sensors="s1, ,s2" yields s1 and s2, trimmed and replaced by each sensor's name
        // when it is found; the blank piece is skipped.
        String sensors = msg.getValue("sensors");
        if (sensors != null) {
            for (String sensorUid : sensors.split(",")) {
                if (sensorUid.trim().length() > 0) {
                    // The lookup runs before this object's lock is taken, so that lock is never
                    // held across the DeviceManager call.
                    DeviceCapability sensor = DeviceManager.getInstance().findSensor(sensorUid.trim());
                    zones.add(sensor != null ? sensor.getName() : sensorUid.trim());
                }
            }
        }
        synchronized (this) {
            // Zones change only when the message lists sensors or the mode is "0"; an ARM_ON
            // without sensors keeps the previous zones.
            if (sensors != null || "0".equals(mode)) {
                openZones.clear();
                openZones.addAll(zones);
            }
        }
        // Only a missing ICM_ERROR or "0" applies the mode; an ARM_ON without MODE, or an OPU that
        // DeviceManager cannot find, changes nothing.
        if (error == null || error.equals("0")) {
            DeviceInfo opu = DeviceManager.getInstance().findDevice(msg.getValue("OPU_UID"));
            if (opu != null && mode != null) {
                opu.setArm(mode);
            }
        }
    }

    /**
     * Null or non-numeric text gives fallback; spaces are trimmed first.
     */
    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** The event lists of the OPUs, in the order they first arrived. */
    public synchronized ArrayList getEventLists() {
        // A new list on each call, but the EventList objects in it are the stored ones that later
        // pages append to.
        return new ArrayList<EventList>(eventLists.values());
    }

    public synchronized EventList getQueryResult() {
        return queryResult;
    }

    public synchronized void clearQueryResult() {
        queryResult = null;
    }

    /** The cameras (IpcamInfo) of the event last opened. */
    public synchronized ArrayList getEventItems() {
        return new ArrayList<IpcamInfo>(eventItems);
    }

    public synchronized boolean hasSnapshot(String eventId, String ipcamId) {
        return snapshots.containsKey(eventId + ":" + ipcamId);
    }

    public synchronized byte[] getSnapshot(String eventId, String ipcamId) {
        return snapshots.get(eventId + ":" + ipcamId);
    }

    public synchronized EventDeleteInfo getDeleteInfo() {
        return deleteInfo;
    }

    public EventDeleteInfo getEventInfo() {
        // Returns the same value as getDeleteInfo.
        return getDeleteInfo();
    }

    public synchronized Event getDismissedEvent() {
        return dismissedEvent;
    }

    public synchronized Event getNoticeEvent() {
        return noticeEvent;
    }

    public synchronized Event getInfoEvent() {
        // Returns the notice event, the same as getNoticeEvent.
        return noticeEvent;
    }

    public synchronized ArrayList<String> getOpenZones() {
        return new ArrayList<String>(openZones);
    }

    public synchronized OpuSetting getOpuSetting(String opuUid) {
        return settings.get(opuUid);
    }
}
