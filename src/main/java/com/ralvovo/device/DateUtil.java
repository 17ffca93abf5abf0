/*
 * Converts server timestamps for display. formatTime reads the text as UTC and writes it out in
 * the phone's default time zone with the same pattern. formatDate(Date) and parseDate convert
 * date-only text in both directions. A standard time that does not parse comes back unchanged, so
 * the screen still has something to show.
 */
package com.ralvovo.device;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the screens show them. Standard times from the server are UTC "yyyy-MM-dd HH:mm:ss"
 * and are shown in the phone's time zone; date fields use "yyyy-MM-dd".
 */
public class DateUtil {

    private static final String STANDARD_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /** A standard (UTC) time in local time; the raw text when it does not parse. */
    public static String formatTime(String raw) {
        if (raw == null) {
            return null;
        }
        try {
            // Only this parser is set to UTC; the second formatter keeps the default zone, so
            // 12:00:00 UTC is shown as 13:00:00 on a phone at UTC+1.
            SimpleDateFormat utc = new SimpleDateFormat(STANDARD_PATTERN, Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = utc.parse(raw.trim());
            return new SimpleDateFormat(STANDARD_PATTERN, Locale.US).format(date);
        } catch (ParseException e) {
            // Returning the input instead of null lets callers put the result straight into a
            // view.
            return raw;
        }
    }

    /** The STANDARD_TIME of a backup, shown like formatTime. */
    public static String formatDate(String raw) {
        // Keeps the time part; date-only output comes from formatDate(Date).
        return formatTime(raw);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
    }

    /** Inverse of formatDate(Date). */
    public static Date parseDate(String text) throws ParseException {
        // Throws ParseException for text not in yyyy-MM-dd form; the resulting Date is midnight in
        // the default time zone.
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(text.trim());
    }
}
