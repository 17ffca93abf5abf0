/*
 * Holds a single app-wide static flag.
 */
package com.ralvovo.manager;

/**
 * Whether an activity of the app is in the foreground; set by the activities as they resume and
 * pause.
 */
public class AppStatus {

    /**
     * Volatile, so a write on one thread is seen by readers on other threads.
     */
    public static volatile boolean inForeground;
}
