/*
 * Keeps a list of sensor uids per OPU, filled from LRG_INTERVAL replies that reach it through the
 * session's listener fan-out, and hands out copies of those lists. Each reply is applied to the
 * matching sensor in DeviceManager's tree before observers are told. A reply that throws while
 * being read is logged and not forwarded.
 */
package com.ralvovo.devicemanager;

import android.util.Log;

import com.ralvovo.devicemanager.listener.CommandListener;
import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * The locator sensors of each OPU, learnt from LRG_INTERVAL {OPU_UID, SENSOR_UID, INTERVAL}, which
 * also sets the sensor's update interval in DeviceManager's tree and is passed on to observers.
 */
public class ListStore extends Observable implements CommandListener {

    private static final String TAG = "ListStore";

    private static ListStore instance;

    /**
     * OPU uid to its sensor uids, in first-seen order and without duplicates; guarded by this
     * object's lock, which getSensorUids also takes.
     */
    private final Map<String, ArrayList<String>> sensorUids = new HashMap<String, ArrayList<String>>();

    public static synchronized ListStore getInstance() {
        if (instance == null) {
            instance = new ListStore();
        }
        return instance;
    }

    @Override
    public void onCmdReceived(ServiceMessage msg) {
        if (!"LRG_INTERVAL".equals(msg.getCommand())) {
            return;
        }
        try {
            String opuUid = msg.getValue("OPU_UID");
            String sensorUid = msg.getValue("SENSOR_UID");
            synchronized (this) {
                ArrayList<String> uids = sensorUids.get(opuUid);
                if (uids == null) {
                    uids = new ArrayList<String>();
                    sensorUids.put(opuUid, uids);
                }
                // A repeated reply leaves the list unchanged, e.g. two replies for sensor S on OPU
                // A keep A's list at [S].
                if (!uids.contains(sensorUid)) {
                    uids.add(sensorUid);
                }
            }
            DeviceCapability sensor = DeviceManager.getInstance().findSensor(sensorUid);
            // The interval is applied only when the sensor is already in the tree and the reply
            // carries INTERVAL; otherwise only the uid is recorded.
            if (sensor != null && msg.getValue("INTERVAL") != null) {
                sensor.setUpdateInterval(msg.getValue("INTERVAL"));
            }
        } catch (Exception e) {
            Log.e(TAG, "bad LRG_INTERVAL", e);
            return;
        }
        setChanged();
        notifyObservers(msg);
    }

    /** The locator sensor uids of the OPU; empty, never null, when none is known. */
    public synchronized ArrayList getSensorUids(String opuUid) {
        ArrayList<String> uids = sensorUids.get(opuUid);
        return uids != null ? new ArrayList<String>(uids) : new ArrayList<String>();
    }
}
