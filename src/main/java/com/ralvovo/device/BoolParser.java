/*
 * Static helpers that turn message flag text into booleans and back, read a sensor's enable-code
 * mask, and give the local media folder and the forgot-password page. parse is the one rule behind
 * parseBool and isTrue, and formatBool writes "1", which parse reads back as true. parseSensorMask
 * and toDisplay both go through parseMask. A missing sensor, or text that is not a decimal number,
 * therefore becomes mask 0, and toDisplay shows that as an empty string.
 */
package com.ralvovo.device;

import android.app.Activity;
import android.content.Context;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.protocol.client.core.model.constant.sensor.SensorFlags;
import com.ralvovo.sharpdragon.R;

/**
 * Small static helpers: flag strings ("1"/"true" is true), the sensor enable-code mask, the media
 * folder and the forgot-password page.
 */
public class BoolParser {

    /** Folder under external storage where snapshots and clips are saved. */
    private static final String STORAGE_DIR = "/Dragon";

    /** Preference holding the forgot-password page, and its loopback default. */
    static final String FORGOT_PASSWORD_URL_KEY = "forgot_pwd_url";
    private static final String DEFAULT_FORGOT_PASSWORD_URL = "http://127.0.0.1/forgot_password";

    /** Bits of the trio sensors, in the order of R.array.turn_on_trio_sensors_display_list. */
    private static final int[] TRIO_SENSOR_BITS = {
            SensorFlags.FIRST_TRIO_SENSOR_BIT, SensorFlags.SECOND_TRIO_SENSOR_BIT };

    /** "1" or "true" (any case) is true; anything else, null included, is false. */
    public static boolean parse(String value) {
        // Both tests trim first, so " 1 " and "TRUE " are true, while "yes", "2" and "" are false.
        return value != null && (value.trim().equals("1") || value.trim().equalsIgnoreCase("true"));
    }

    public static boolean parseBool(String value) {
        return parse(value);
    }

    public static boolean isTrue(String value) {
        return parse(value);
    }

    /** The flag as sent in messages: "1" or "0". */
    public static String formatBool(boolean value) {
        return value ? "1" : "0";
    }

    /** Path fragment, starting with "/", appended to the external storage directory. */
    public static String getStorageDir() {
        return STORAGE_DIR;
    }

    /**
     * Lets a file:// Uri be handed to the share chooser: the VM policy that rejects exposed file
     * Uris is replaced by an empty one.
     */
    public static void prepareShare(Activity activity) {
        // The new policy applies to the whole process, not only to the given activity, and stays
        // until another policy is set.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public static String getForgotPasswordUrl(Context context) {
        // A stored value under FORGOT_PASSWORD_URL_KEY wins; otherwise the loopback default is
        // returned.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(FORGOT_PASSWORD_URL_KEY, DEFAULT_FORGOT_PASSWORD_URL);
    }

    /** The enable-code mask of the sensor of that uid; 0 for an unknown sensor. */
    public static int parseSensorMask(String sensorUid) {
        DeviceCapability sensor = DeviceManager.getInstance().findSensor(sensorUid);
        return sensor != null ? parseMask(sensor.getEnableCode()) : 0;
    }

    /** The decimal enable-code mask as an int; 0 when it is not a number. */
    private static int parseMask(String mask) {
        try {
            // A null mask throws NullPointerException on trim, which the catch handles like a
            // parse failure, so null also gives 0.
            return Integer.parseInt(mask.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Names of the trio sensors whose bit is set in the enable code, joined with ", ". */
    public static String toDisplay(Context context, String enableCode) {
        int mask = parseMask(enableCode);
        String[] names = context.getResources().getStringArray(R.array.turn_on_trio_sensors_display_list);
        StringBuilder text = new StringBuilder();
        // The loop stops at the shorter of the bit table and the resource array, so a shorter name
        // list leaves the later bits unshown instead of reading past its end.
        for (int i = 0; i < TRIO_SENSOR_BITS.length && i < names.length; i++) {
            // Example: a mask with only FIRST_TRIO_SENSOR_BIT set yields names[0] alone; with both
            // bits set it yields "names[0], names[1]".
            if ((mask & TRIO_SENSOR_BITS[i]) != 0) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(names[i]);
            }
        }
        return text.toString();
    }
}
