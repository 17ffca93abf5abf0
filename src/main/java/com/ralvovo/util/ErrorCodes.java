/*
 * Maps server error codes to message string resources through two static tables filled once when
 * the class loads; a code missing from a table gives null from get.
 */
package com.ralvovo.util;

import com.ralvovo.sharpdragon.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Error codes from the server to the string resources of their messages.
 */
public class ErrorCodes {

    /** ICM_ERROR codes of arm/disarm acknowledgements. */
    public static final Map<Integer, Integer> commandErrors = new HashMap<Integer, Integer>();

    /** ERROR_CODE values of ERROR messages; 3401 names the selected camera. */
    public static final Map<Integer, Integer> deviceErrors = new HashMap<Integer, Integer>();

    static {
        // Keys are the numeric ICM_ERROR values; values are R.string resource ids.
        commandErrors.put(1, R.string.error_arm_zone_open);
        commandErrors.put(2, R.string.error_arm_opu_offline);

        deviceErrors.put(3401, R.string.error_ipcam_no_response);
        deviceErrors.put(3402, R.string.error_command_failed);
    }
}
