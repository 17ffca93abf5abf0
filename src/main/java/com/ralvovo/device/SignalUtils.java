/*
 * Maps a Wi-Fi RSSI to a bar level by clamping it to a fixed dBm window and dividing the rest
 * evenly.
 */
package com.ralvovo.device;

/**
 * Wi-Fi signal helpers.
 */
public class SignalUtils {

    /** RSSI at or below this (dBm) is the lowest level, at or above MAX_RSSI the highest. */
    private static final int MIN_RSSI = -100;
    private static final int MAX_RSSI = -55;

    /** RSSI in dBm to a level from 0 to levels - 1, spread evenly between MIN_RSSI and MAX_RSSI. */
    public static int toSignalLevel(int signal, int levels) {
        if (signal <= MIN_RSSI) {
            return 0;
        }
        if (signal >= MAX_RSSI) {
            return levels - 1;
        }
        // With levels 5 the step is 45 / 4 = 11.25, so -70 dBm gives 30 / 11.25, which truncates
        // to 2; inside the window the result always stays below levels - 1.
        float step = (MAX_RSSI - MIN_RSSI) / (float) (levels - 1);
        return (int) ((signal - MIN_RSSI) / step);
    }
}
