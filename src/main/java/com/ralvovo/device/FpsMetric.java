/*
 * One instance per stream. Callers report each frame with onFrame and now and then read and
 * restart the window with describeAndReset. Both methods are synchronized, so counting and
 * resetting from different threads stay consistent.
 */
package com.ralvovo.device;

/**
 * Counts frames of one stream for the debug overlay; describeAndReset gives the frame rate since
 * the last call.
 */
public class FpsMetric {

    /** Debug overlay switch; off unless a debug build turns it on. */
    public static boolean enabled = false;

    private final String name;
    private int frameCount;
    private long since;

    public FpsMetric(String name) {
        this.name = name;
        this.since = System.currentTimeMillis();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public synchronized void onFrame() {
        frameCount++;
    }

    /** "name 12.5 fps" over the time since the last reset, then zeroes the count. */
    public synchronized String describeAndReset() {
        long now = System.currentTimeMillis();
        // Clamping to at least 1 ms avoids dividing by zero when two calls fall in the same
        // millisecond; for example, 25 frames over 2000 ms give 12.5.
        double seconds = Math.max(now - since, 1) / 1000.0;
        double fps = frameCount / seconds;
        frameCount = 0;
        since = now;
        return name + " " + BitrateCounter.formatNumber(fps) + " fps";
    }
}
