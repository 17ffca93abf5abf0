// State of the cloud stand-in (see CloudService), loaded from cloud.json beside this class: the
// account, its OPUs with their IPCAMS, SENSORS, USERS, EVENTS and LOGS, and the UNCLAIMED devices
// that an activation of their serial (SN) adds to an OPU. Every entity is a JSON object whose keys
// are the message keys the app reads. Readers lock on this object.
package com.ralvovo.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class CloudState {

    private final JSONObject root;

    private CloudState(JSONObject root) {
        this.root = root;
    }

    static CloudState load() {
        try {
            return new CloudState(new JSONObject(new String(resource("cloud.json"), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IllegalStateException("cloud.json", e);
        }
    }

    static byte[] resource(String name) {
        try (InputStream in = CloudState.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("missing " + name, e);
        }
    }

    JSONObject root() {
        return root;
    }

    /** A new user uid (NEXT_UID of the data file, counted up). */
    String newUid() throws JSONException {
        String uid = root.getString("NEXT_UID");
        root.put("NEXT_UID", String.valueOf(Long.parseLong(uid) + 1));
        return uid;
    }

    public JSONObject account() {
        return root.optJSONObject("ACCOUNT");
    }

    public List<JSONObject> opus() {
        return list(root, "OPUS");
    }

    /** The objects of the array name of parent (IPCAMS, SENSORS, USERS, EVENTS, LOGS, WIFI). */
    public static List<JSONObject> list(JSONObject parent, String name) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        JSONArray array = parent.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.optJSONObject(i));
        }
        return result;
    }

    public JSONObject opu(String uid) {
        return find(opus(), "OPU_UID", uid);
    }

    public JSONObject ipcam(String uid) {
        for (JSONObject opu : opus()) {
            JSONObject cam = find(list(opu, "IPCAMS"), "IPCAM_UID", uid);
            if (cam != null) {
                return cam;
            }
        }
        return null;
    }

    /** The sensor whose key (SENSOR_UID, or DEVICE_UID for a camera's own sensor) is value. */
    public JSONObject sensor(String key, String value) {
        for (JSONObject opu : opus()) {
            JSONObject sensor = find(list(opu, "SENSORS"), key, value);
            if (sensor != null) {
                return sensor;
            }
        }
        return null;
    }

    /** The OPU holding the camera, sensor or event uid (or the OPU of that uid itself). */
    public JSONObject opuOf(String uid) {
        for (JSONObject opu : opus()) {
            if (uid != null && (uid.equals(opu.optString("OPU_UID"))
                    || find(list(opu, "IPCAMS"), "IPCAM_UID", uid) != null
                    || find(list(opu, "SENSORS"), "SENSOR_UID", uid) != null
                    || find(list(opu, "EVENTS"), "EVENT_ID", uid) != null)) {
                return opu;
            }
        }
        return null;
    }

    public JSONObject event(String eventId) {
        JSONObject opu = opuOf(eventId);
        return opu == null ? null : find(list(opu, "EVENTS"), "EVENT_ID", eventId);
    }

    /** The snapshot picture (PNG) of an event, null when it has none. */
    public byte[] snapshot(String eventId) {
        JSONObject event = event(eventId);
        return event == null || !event.has("SNAPSHOT") ? null : resource(event.optString("SNAPSHOT"));
    }

    /** The entry of UNCLAIMED with serial number sn, null when unknown. */
    JSONObject unclaimed(String sn) {
        return find(list(root, "UNCLAIMED"), "SN", sn);
    }

    /**
     * Moves the device of an unclaimed entry into the account: its OPU (owned by ownerUid), or its
     * IPCAM or SENSOR into opu. Returns the OPU the device is in.
     */
    JSONObject claim(JSONObject entry, JSONObject opu, String ownerUid) throws JSONException {
        remove(root, "UNCLAIMED", "SN", entry.optString("SN"));
        if (entry.has("OPU")) {
            opu = entry.getJSONObject("OPU").put("OWNER_UID", ownerUid);
            root.getJSONArray("OPUS").put(opu);
        } else if (entry.has("IPCAM")) {
            opu.getJSONArray("IPCAMS").put(entry.get("IPCAM"));
        } else {
            opu.getJSONArray("SENSORS").put(entry.get("SENSOR"));
        }
        return opu;
    }

    static JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject item : items) {
            if (value != null && value.equals(item.optString(key, null))) {
                return item;
            }
        }
        return null;
    }

    /** Removes the items of parent's array name whose key is value; true when one was removed. */
    static boolean remove(JSONObject parent, String name, String key, String value) {
        JSONArray array = parent.optJSONArray(name);
        boolean removed = false;
        for (int i = array == null ? -1 : array.length() - 1; i >= 0; i--) {
            if (array.optJSONObject(i).optString(key).equals(value)) {
                array.remove(i);
                removed = true;
            }
        }
        return removed;
    }
}
