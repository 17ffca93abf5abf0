/*
 * Keeps the last device tree of each user name, so a list can be shown before the service answers.
 * save serializes the list with Java serialization, Base64-encodes it and stores it under the user
 * name; load reverses those steps. Both methods swallow failures, so an unreadable entry looks the
 * same as a missing one (null). One instance is shared by the whole process through getInstance.
 */
package com.ralvovo.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Local store of the device tree, one serialized copy per user name in the preferences file
 * "device_tree", so the list can be shown before the service sends a fresh one.
 */
public class DeviceDataSource {

    private static DeviceDataSource instance;

    private final SharedPreferences prefs;

    private DeviceDataSource(Context ctx) {
        // Holding the application context means the singleton never keeps an Activity alive.
        prefs = ctx.getApplicationContext().getSharedPreferences("device_tree", Context.MODE_PRIVATE);
    }

    public static synchronized DeviceDataSource getInstance(Context ctx) {
        if (instance == null) {
            instance = new DeviceDataSource(ctx);
        }
        return instance;
    }

    public void clear() {
        // Removes the trees of all users, not just the current one; commit writes synchronously
        // before returning.
        prefs.edit().clear().commit();
    }

    public void save(String username, ArrayList devices) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Every element must be Serializable; otherwise writeObject throws, the catch logs it,
            // and the tree saved earlier stays in place.
            out.writeObject(devices);
            out.close();
            prefs.edit().putString(username, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The saved tree of the user, null when none was saved. */
    public ArrayList load(String username) {
        String data = prefs.getString(username, null);
        if (data == null) {
            return null;
        }
        try {
            // Uses the same NO_WRAP flag as save, so the stored text decodes back to the identical
            // bytes.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            try {
                return (ArrayList) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Corrupt data, or a stored form that no longer matches the classes, ends here as
            // null.
            return null;
        }
    }
}
