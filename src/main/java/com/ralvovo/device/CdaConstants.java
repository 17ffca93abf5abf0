/*
 * Lookup tables for the activation screens, filled once in the static initializer when the class
 * loads and only read after that. Both tables are public and mutable, so a put made anywhere else
 * changes them for every screen.
 */
package com.ralvovo.device;

import android.util.SparseIntArray;

import com.ralvovo.sharpdragon.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants of the activation (CDA) screens.
 */
public class CdaConstants {

    /**
     * Guide type (0..9) to its number of pages; types 0, 3 and 5 have a second page (see
     * GuidePagerAdapter). An unknown type gives 0.
     */
    public static final SparseIntArray GUIDE_PAGE_COUNTS = new SparseIntArray();

    /** Activation error code to the string resource of its message; null when unknown. */
    public static final Map<Integer, Integer> ERROR_CODE_MESSAGES = new HashMap<Integer, Integer>();

    static {
        // Types 0 to 9 all get an entry, so get(type) returns 1 or 2 for them and the
        // SparseIntArray default of 0 for any other type; for example, type 3 gives 2 and type 4
        // gives 1.
        for (int type = 0; type <= 9; type++) {
            GUIDE_PAGE_COUNTS.put(type, (type == 0 || type == 3 || type == 5) ? 2 : 1);
        }

        // Keys are autoboxed ints, so lookups must use an int or an Integer; a code outside the
        // fifteen listed returns null, which the caller must handle.
        ERROR_CODE_MESSAGES.put(301, R.string.cda_code_301);
        ERROR_CODE_MESSAGES.put(302, R.string.cda_code_302);
        ERROR_CODE_MESSAGES.put(303, R.string.cda_code_sameas302_303);
        ERROR_CODE_MESSAGES.put(306, R.string.cda_code_306);
        ERROR_CODE_MESSAGES.put(308, R.string.cda_code_308);
        ERROR_CODE_MESSAGES.put(401, R.string.cda_code_401);
        ERROR_CODE_MESSAGES.put(410, R.string.cda_code_410);
        ERROR_CODE_MESSAGES.put(412, R.string.cda_code_412);
        ERROR_CODE_MESSAGES.put(413, R.string.cda_code_413);
        ERROR_CODE_MESSAGES.put(415, R.string.cda_code_415);
        ERROR_CODE_MESSAGES.put(501, R.string.cda_code_ipcam_501);
        ERROR_CODE_MESSAGES.put(6200, R.string.cda_code_6200);
        ERROR_CODE_MESSAGES.put(7311, R.string.cda_code_7311);
        ERROR_CODE_MESSAGES.put(7421, R.string.cda_code_7421);
        ERROR_CODE_MESSAGES.put(7426, R.string.cda_code_7426);
    }
}
