package com.ralvovo.nettouch;

/**
 * Holds the chat session of a shared view; dropped when the user signs out.
 */
public class NettouchManager {

    /** Drops the session (there is none to hold yet). */
    public static void cleanInstance() {
    }
}
