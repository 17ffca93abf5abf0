/*
 * Process-wide switches kept as public static fields that any code may read or set, a lazily
 * created instance for build queries, and the single factory for outgoing ServiceMessages. The
 * instance methods read package info through the application object from
 * OGApplication.getInstance, so they need the application to exist.
 */
package com.ralvovo.devicemanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ralvovo.dragon.OGApplication;
import com.ralvovo.protocol.stack.service.command.constants.types.DeliveryMode;
import com.ralvovo.protocol.stack.service.command.constants.types.ServiceType;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

/**
 * Runtime flags of the app, the factory of outgoing messages, and the build configuration.
 */
public class AppConfig {

    public static boolean hasEnabledPolicy;

    public static boolean refreshDisabled;

    public static boolean confirmRequired;

    public static boolean cloudEnabled;

    public static boolean forceRefresh;

    public static boolean suppressPrompt;

    public static boolean signInAllowed;

    public static boolean skipAutoSignIn;

    public static boolean publicAccessMode;

    private static AppConfig instance;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public static ServiceMessage createMessage(long id, ServiceType type, DeliveryMode mode) {
        // Every request of DeviceCommandSender is built here, with the id, type and mode that it
        // passes.
        return new ServiceMessage(id, type, mode);
    }

    /** The configuration screen is offered only in debuggable builds. */
    public boolean isConfigLocked() {
        Context ctx = OGApplication.getInstance();
        // Locked (true) whenever the installed build is not debuggable.
        return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public String getVersionName() {
        try {
            Context ctx = OGApplication.getInstance();
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public boolean isFeatureEnabled() {
        // Always false, so code guarded by it never runs.
        return false;
    }
}
