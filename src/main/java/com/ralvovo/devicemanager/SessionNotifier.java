/*
 * Wraps Observable so each post reaches every observer; setChanged must come before
 * notifyObservers, or Observable sends nothing.
 */
package com.ralvovo.devicemanager;

import java.util.Observable;

/**
 * Observable of the session-level notices (MediaRegistry.getNotifier()).
 */
class SessionNotifier extends Observable {

    void post(Object notice) {
        setChanged();
        notifyObservers(notice);
    }
}
