/*
 * Saves the registration id carried by a push-service broadcast into GcmPrefs and ignores
 * broadcasts that carry none.
 */
package com.ralvovo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvovo.devicemanager.GcmPrefs;

/**
 * Receives the push service's answer to the registration request (C2dmRegistrar) and saves its
 * registration id, so the login does not ask again.
 */
public class C2dmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("registration_id");
        // A broadcast without the id leaves any saved id unchanged.
        if (id != null) {
            GcmPrefs.getInstance().setC2dmId(context, id);
        }
    }
}
