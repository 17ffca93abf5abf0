/*
 * Reads each sensor's Celsius choice from the default preferences and converts Fahrenheit readings
 * to Celsius text with one decimal.
 */
package com.ralvovo.device;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Temperature unit per sensor and Fahrenheit to Celsius conversion.
 */
public class TemperatureUtils {

    /** Preference key prefix; the sensor uid follows. Fahrenheit unless set. */
    static final String CELSIUS_KEY = "celsius_";

    public static boolean isCelsius(Context context, String capabilityUid) {
        // The key is CELSIUS_KEY followed by the uid, so each sensor keeps its own setting.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(CELSIUS_KEY + capabilityUid, false);
    }

    /** "77" gives "25.0"; text that is not a number is returned unchanged. */
    public static String toCelsius(String fahrenheit) {
        try {
            // A null input throws on trim and is caught, like text that is not a number, so the
            // input comes back unchanged.
            double f = Double.parseDouble(fahrenheit.trim());
            // Locale.US forces a dot as the decimal separator.
            return String.format(Locale.US, "%.1f", (f - 32) * 5 / 9);
        } catch (Exception e) {
            return fahrenheit;
        }
    }
}
