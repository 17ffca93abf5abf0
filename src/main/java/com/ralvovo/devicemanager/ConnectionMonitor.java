/*
 * A singleton that turns each connection status notice into a refresh of the log listeners that
 * MediaRegistry holds.
 */
package com.ralvovo.devicemanager;

/**
 * Told of every CONNECT_STATUS; the network log shows line states, so its listeners refresh.
 */
class ConnectionMonitor {

    private static ConnectionMonitor instance;

    static synchronized ConnectionMonitor getInstance() {
        if (instance == null) {
            instance = new ConnectionMonitor();
        }
        return instance;
    }

    /**
     * Keeps no state, so every call notifies, even when the status repeats.
     */
    void onConnectStatus() {
        MediaRegistry.getInstance().notifyLogChanged();
    }
}
