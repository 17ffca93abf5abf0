package com.ralvovo.nettouch;

/**
 * Holds the chat session of a shared view; dropped when the user signs out.
 */
public class NettouchManager {

    private static NettouchManager instance;

    public static synchronized NettouchManager getInstance() {
        if (instance == null) {
            instance = new NettouchManager();
        }
        return instance;
    }

    /** Drops the session, so the next getInstance starts a new one. */
    public static synchronized void cleanInstance() {
        instance = null;
    }
}
