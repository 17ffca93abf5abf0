/*
 * A lazily created singleton whose one query reads AppStatus.inForeground afresh on each call, so
 * it keeps no state of its own.
 */
package com.ralvovo.device;

import com.ralvovo.manager.AppStatus;

/**
 * Tells whether periodic refreshes are held back: they are while the app is not in the
 * foreground.
 */
public class ServiceGate {

    private static ServiceGate instance;

    public static synchronized ServiceGate getInstance() {
        if (instance == null) {
            instance = new ServiceGate();
        }
        return instance;
    }

    public boolean isPaused() {
        return !AppStatus.inForeground;
    }
}
