/*
 * Tracks which camera is selected for Wi-Fi setup and keeps the saved networks reported for it.
 * requestWifiList selects a camera and asks for its list. A WIFI_CONFIG_LIST reply is stored only
 * if it names that camera, while WIFI_CONFIG_ADD_ACK is only passed on. Observers get both
 * messages and read the list through getWifiAps; currentDuid and wifiAps share this object's lock.
 */
package com.ralvovo.devicemanager;

import android.util.Log;

import com.ralvovo.devicemanager.listener.CommandListener;
import com.ralvovo.devicemodel.WifiAp;
import com.ralvovo.protocol.stack.service.command.data.body.KeyValuePair;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * The saved Wi-Fi networks of the selected camera (WIFI_CONFIG_LIST), and the result of a connect
 * (WIFI_CONFIG_ADD_ACK); both are passed on to observers.
 */
public class IpcamConfigManager extends Observable implements CommandListener {

    private static final String TAG = "IpcamConfigManager";

    private static IpcamConfigManager instance;

    /**
     * Uid of the selected camera, null until one is selected.
     */
    private String currentDuid;

    private final ArrayList<WifiAp> wifiAps = new ArrayList<WifiAp>();

    public static synchronized IpcamConfigManager getInstance() {
        if (instance == null) {
            instance = new IpcamConfigManager();
        }
        return instance;
    }

    @Override
    public void onCmdReceived(ServiceMessage msg) {
        String command = msg.getCommand();
        // A list that fails to parse is logged and not passed on; a list for another camera is
        // dropped but still passed on.
        if ("WIFI_CONFIG_LIST".equals(command)) {
            try {
                onWifiList(msg);
            } catch (Exception e) {
                Log.e(TAG, "bad " + command, e);
                return;
            }
        } else if (!"WIFI_CONFIG_ADD_ACK".equals(command)) {
            return;
        }
        setChanged();
        notifyObservers(msg);
    }

    /**
     * AGENT_UID, then SSID, BSSID, SIGNAL, SECURITY, CONNECTED, DEFAULT per network; kept only when
     * it is the selected camera's list.
     */
    private void onWifiList(ServiceMessage msg) {
        ArrayList<WifiAp> list = new ArrayList<WifiAp>();
        Map<String, String> fields = null;
        for (KeyValuePair pair : msg.getBody().getPairs()) {
            if (pair.getKey().equals("SSID")) {
                // AGENT_UID comes before the first SSID and so falls into no network; each SSID
                // closes the previous network.
                addAp(list, fields);
                fields = new HashMap<String, String>();
            }
            if (fields != null) {
                fields.put(pair.getKey(), pair.getValue());
            }
        }
        addAp(list, fields);
        synchronized (this) {
            // The reply is compared with the selection at the moment it is handled, so a late
            // reply for a camera selected earlier is discarded.
            if (msg.getValue("AGENT_UID") != null && msg.getValue("AGENT_UID").equals(currentDuid)) {
                wifiAps.clear();
                wifiAps.addAll(list);
            }
        }
    }

    private static void addAp(ArrayList<WifiAp> list, Map<String, String> fields) {
        if (fields != null) {
            // The last constructor argument is always true for listed networks.
            list.add(new WifiAp(fields.get("SSID"), fields.get("BSSID"), fields.get("SIGNAL"),
                    fields.get("SECURITY"), fields.get("CONNECTED"), fields.get("DEFAULT"), true));
        }
    }

    /** Selects the camera (its list starts empty when it is another one) and asks for its list. */
    public void requestWifiList(String duid) {
        synchronized (this) {
            // Choosing another camera, or null, empties the list at once, so the old camera's
            // networks are not returned; reselecting the same camera keeps its list until the
            // reply arrives.
            if (duid == null || !duid.equals(currentDuid)) {
                wifiAps.clear();
            }
            currentDuid = duid;
        }
        DeviceCommandSender.getInstance().requestWifiConfig(duid);
    }

    /** Asks the selected camera for its list again. */
    public void refreshWifi() {
        String duid = getCurrentDuid();
        // Nothing is sent while no camera is selected.
        if (duid != null) {
            DeviceCommandSender.getInstance().requestWifiConfig(duid);
        }
    }

    public synchronized String getCurrentDuid() {
        return currentDuid;
    }

    public String getCurrentIpcamId() {
        // Returns the same value as getCurrentDuid.
        return getCurrentDuid();
    }

    public synchronized ArrayList getWifiAps() {
        return new ArrayList<WifiAp>(wifiAps);
    }
}
