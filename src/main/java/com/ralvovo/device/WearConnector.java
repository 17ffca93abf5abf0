/*
 * Serves a paired watch from the phone. onCreate builds all endpoint URLs from the "rest_url"
 * preference and connects a Wearable API client. onMessageReceived copies the message arguments
 * into shared volatile fields, then starts a worker thread whose task receives this service. Every
 * watch request therefore runs off the main thread. requestToken lets at most one token fetch run
 * at a time. connectAndRequest opens a separate client for each data item to be put.
 */
package com.ralvovo.device;

import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.ralvovo.model.OpuListData;

import java.nio.charset.StandardCharsets;

/**
 * The phone side of the watch companion: runs each watch request (message path "/OPU", or "/ARM",
 * "/SWITCH", "/IGNORE" with the payload "id,value") against the cloud's REST API, whose base URL
 * is the "rest_url" preference, and puts the results on the Wear data layer.
 */
public class WearConnector extends WearableListenerService {

    static final String TAG = "WearConnector";

    boolean debug;
    volatile String accessToken = "";
    volatile Thread tokenThread;
    volatile int authFailures;
    String tokenUrl, opuUrl, switchesUrl, armUrl, controlUrl, dismissUrl;
    volatile String opuId, armStatus, switchId, switchCtrlValue, ignoreKey, ignoreValue;
    volatile OpuListData opuList;
    volatile Thread switchSetThread;
    GoogleApiClient apiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Read at run time from the installed app's flags, so a debuggable build turns debug on
        // without any code change.
        debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // With no stored value the base is "", so the endpoints become bare paths such as
        // "/token".
        String base = PreferenceManager.getDefaultSharedPreferences(this).getString("rest_url", "");
        tokenUrl = base + "/token";
        opuUrl = base + "/opus";
        switchesUrl = base + "/switches";
        armUrl = base + "/arm";
        controlUrl = base + "/control";
        dismissUrl = base + "/dismiss";
        apiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API)
                .addConnectionCallbacks(new WearConnectCallbacks(this))
                .addOnConnectionFailedListener(new ConnectionFailedLogger(this)).build();
        // Matched by the disconnect in onDestroy.
        apiClient.connect();
    }

    @Override
    public void onDestroy() {
        apiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(MessageEvent event) {
        // The limit of 2 splits only at the first comma, so "abc,1,2" gives the id "abc" and the
        // value "1,2".
        String[] args = new String(event.getData(), StandardCharsets.UTF_8).split(",", 2);
        // Each new watch request starts with a fresh failure count.
        authFailures = 0;
        switch (event.getPath()) {
            case "/OPU":
                requestOpuList();
                break;
            case "/ARM":
                // The fields are written before the worker starts, and Thread.start makes these
                // writes visible to the new thread.
                opuId = args[0];
                armStatus = args[1];
                setArmStatus();
                break;
            case "/SWITCH":
                switchId = args[0];
                switchCtrlValue = args[1];
                setSwitchStatus();
                break;
            case "/IGNORE":
                setIgnoreNotification(args[0], args[1]);
                break;
        }
    }

    synchronized void requestToken(boolean force) {
        // Starts a token fetch only when forced or when no token is held, and never while an
        // earlier fetch thread is still alive; the method is synchronized so that two callers
        // cannot both see no live thread and start two.
        if ((force || accessToken.equals("")) && (tokenThread == null || !tokenThread.isAlive())) {
            tokenThread = new Thread(new TokenTask(this));
            tokenThread.start();
        }
    }

    void requestOpuList() {
        new Thread(new OpuListTask(this)).start();
    }

    void requestSwitches() {
        // The only worker whose thread is kept in a field; each call replaces the thread stored
        // before.
        switchSetThread = new Thread(new SwitchListTask(this));
        switchSetThread.start();
    }

    void setArmStatus() {
        new Thread(new SetArmTask(this)).start();
    }

    void setSwitchStatus() {
        new Thread(new SetSwitchTask(this)).start();
    }

    void setIgnoreNotification(String key, String value) {
        // Stored in fields like the arguments of the other requests, because the task is given
        // only this service.
        ignoreKey = key;
        ignoreValue = value;
        new Thread(new IgnoreEventTask(this)).start();
    }

    void connectAndRequest(DataMap map, int type, String key) {
        // Each call builds a new client and registers PutDataCallbacks, holding the map, type and
        // key, for that client's connection events.
        GoogleApiClient client = new GoogleApiClient.Builder(this).addApi(Wearable.API)
                .addConnectionCallbacks(new PutDataCallbacks(this, type, map, key))
                .addOnConnectionFailedListener(new ConnectionFailedLogger(this)).build();
        client.connect();
    }
}
