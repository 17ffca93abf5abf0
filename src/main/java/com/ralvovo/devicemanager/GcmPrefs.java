/*
 * Reads and writes one string preference. Each call fetches the default SharedPreferences of the
 * given Context, so every Context of the app sees the same value.
 */
package com.ralvovo.devicemanager;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the push registration id in the default preferences under "c2dm_id".
 */
public class GcmPrefs {

    static final String KEY_C2DM_ID = "c2dm_id";

    private static GcmPrefs instance;

    public static GcmPrefs getInstance() {
        if (instance == null) {
            instance = new GcmPrefs();
        }
        return instance;
    }

    /** The saved id, "" when there is none. */
    public String getC2dmId(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(KEY_C2DM_ID, "");
    }

    public void setC2dmId(Context ctx, String id) {
        // commit writes to storage before it returns, and its success flag is not checked.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(KEY_C2DM_ID, id).commit();
    }
}
