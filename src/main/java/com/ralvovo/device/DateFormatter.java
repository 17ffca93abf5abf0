/*
 * Two small converters: SimpleDateFormat formatting of the current time or a given time, and a
 * Base64 decoder that reports bad input as null instead of throwing.
 */
package com.ralvovo.device;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates with a pattern, and decodes the Base64 KEY/IV values of IPDLIST.
 */
public class DateFormatter {

    /** The current time in the given SimpleDateFormat pattern, e.g. "yyyyMMddHHmmss". */
    public static String format(String pattern) {
        return format(pattern, new Date());
    }

    public static String format(String pattern, Date date) {
        // Locale.US keeps digits and month names in ASCII English whatever the phone's language; a
        // new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Base64 text to its bytes; null for null or text that is not Base64. */
    public static byte[] decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Bad padding or a bad length throws IllegalArgumentException, which the catch turns
            // into null, so callers must test the result for null.
            return Base64.decode(value, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
