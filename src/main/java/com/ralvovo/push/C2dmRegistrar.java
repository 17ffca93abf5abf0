/*
 * Sends one registration intent to the platform push service through a lazily created singleton;
 * the reply comes back later as a broadcast. Any failure to start the service is logged and
 * otherwise ignored.
 */
package com.ralvovo.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Asks the platform push service for a registration id with the C2DM registration intent.
 */
public class C2dmRegistrar {

    private static final String TAG = "C2dmRegistrar";

    static final String REGISTER_ACTION = "com.google.android.c2dm.intent.REGISTER";
    private static final String PUSH_SERVICE_PACKAGE = "com.google.android.gsf";

    /** Sender account the push server sends from. */
    static final String SENDER = "push-sender";

    private static C2dmRegistrar instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized C2dmRegistrar getInstance() {
        if (instance == null) {
            instance = new C2dmRegistrar();
        }
        return instance;
    }

    /** Sends the registration request; without the push service on the phone nothing happens. */
    public void register(Context context) {
        try {
            Intent intent = new Intent(REGISTER_ACTION);
            // Restricting the intent to the push service's package makes it an explicit service
            // intent, which startService requires on newer platform versions.
            intent.setPackage(PUSH_SERVICE_PACKAGE);
            // The "app" extra is an immutable broadcast PendingIntent that lets the push service
            // identify the calling app.
            intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            intent.putExtra("sender", SENDER);
            context.startService(intent);
        } catch (Exception e) {
            Log.w(TAG, "push registration not available: " + e);
        }
    }
}
