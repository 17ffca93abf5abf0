/*
 * Static tables that map history-log codes and resolution keys to string resource ids, filled in
 * the static initializer when the class loads. The code of a log entry decides which table
 * applies, and so what its text is filled with. ARM, DISARM and STAY are in both valueEvents and
 * plainEvents, so their text depends on whether the entry carries a param. A code that is in no
 * table returns null from every map.
 */
package com.ralvovo.device;

import com.ralvovo.sharpdragon.R;

import java.util.HashMap;
import java.util.Map;

/**
 * String resources of history-log codes and of the camera resolution keys, and the playback
 * constant of recorded events.
 */
public class EventStrings {

    /** Codes shown as "Event <device id>". */
    public static final Map<String, Integer> withIdEvents = new HashMap<String, Integer>();

    /** Codes whose text takes the entry's param; each also has a plainEvents entry. */
    public static final Map<String, Integer> valueEvents = new HashMap<String, Integer>();

    /** Texts of the valueEvents codes for entries without a param. */
    public static final Map<String, Integer> plainEvents = new HashMap<String, Integer>();

    /** Codes whose text takes the name of the OPU. */
    public static final Map<String, Integer> deviceEvents = new HashMap<String, Integer>();

    /** Codes whose text takes the param, or the OPU name when there is none. */
    public static final Map<String, Integer> altEvents = new HashMap<String, Integer>();

    /** Resolution key "1".."6" (VGA, QVGA, QQVGA, 720p, Q720p, QQ720p) to its label. */
    public static final Map<String, Integer> resolutionLabelIds = new HashMap<String, Integer>();

    /** Number of parts a recorded event clip is divided into (EventPager.aveTime / eventCount). */
    public static int eventCount = 4;

    static {
        // Keys are exact, case-sensitive codes, so "event" would not match.
        withIdEvents.put("EVENT", R.string.event_and_id);

        // Each "by" variant sits next to its plain variant so the two maps stay in step; a code
        // added to valueEvents without a plainEvents entry leaves entries that have no param
        // without a text.
        valueEvents.put("ARM", R.string.log_armed_by);
        plainEvents.put("ARM", R.string.log_armed);
        valueEvents.put("DISARM", R.string.log_disarmed_by);
        plainEvents.put("DISARM", R.string.log_disarmed);
        valueEvents.put("STAY", R.string.log_stay_by);
        plainEvents.put("STAY", R.string.log_stay);

        deviceEvents.put("ONLINE", R.string.log_online);
        deviceEvents.put("OFFLINE", R.string.log_offline);

        altEvents.put("LOW_BATTERY", R.string.log_low_battery);

        // Keys are Strings, so a lookup with an Integer key finds nothing; an unlisted key such as
        // "7" gives null.
        resolutionLabelIds.put("1", R.string.resolution_vga);
        resolutionLabelIds.put("2", R.string.resolution_qvga);
        resolutionLabelIds.put("3", R.string.resolution_qqvga);
        resolutionLabelIds.put("4", R.string.resolution_720p);
        resolutionLabelIds.put("5", R.string.resolution_q720p);
        resolutionLabelIds.put("6", R.string.resolution_qq720p);
    }
}
