/*
 * poll arms at most one two-second timer task at a time, and calls made while one is pending are
 * absorbed.
 */
package com.ralvovo.devicemanager;

import java.util.Timer;

/**
 * After a device changes its line state, asks again for the states that may have changed
 * meanwhile (DeviceManager.refreshServices). Status bursts are merged into one refresh.
 */
class StatusPoller {

    static final long DELAY_MS = 2000;

    private static StatusPoller instance;

    /**
     * A daemon timer, so it does not keep the process alive.
     */
    private final Timer timer = new Timer("StatusPoller", true);

    private boolean pending;

    static synchronized StatusPoller getInstance() {
        if (instance == null) {
            instance = new StatusPoller();
        }
        return instance;
    }

    synchronized void poll() {
        if (!pending) {
            pending = true;
            timer.schedule(new StatusPollTask(this), DELAY_MS);
        }
    }

    void runRefresh() {
        synchronized (this) {
            // The flag is cleared before the refresh, so a status change arriving during
            // refreshServices schedules another round instead of being lost.
            pending = false;
        }
        DeviceManager.getInstance().refreshServices();
    }
}
