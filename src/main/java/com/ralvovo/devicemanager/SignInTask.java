/*
 * Runs on the SignIn thread started by MediaRegistry.signIn. It builds the receiver first, so the
 * service can deliver to it from the moment it connects, then reports success or failure under the
 * generation it was created with. Every failure path opens the receiver as rejected before
 * reporting, so no transport thread stays blocked on it.
 */
package com.ralvovo.devicemanager;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.device.NetworkUtils;
import com.ralvovo.dragon.OGApplication;

import java.io.IOException;

/**
 * Opens the session off the UI thread, telling the cloud the app's version, and reports the
 * outcome to the registry: without a network the cloud cannot be reached (no reason).
 */
class SignInTask implements Runnable {
    final MediaRegistry registry;
    final int generation;
    final String user;
    final String password;

    SignInTask(MediaRegistry registry, int generation, String user, String password) {
        this.registry = registry;
        this.generation = generation;
        this.user = user;
        this.password = password;
    }

    @Override
    public void run() {
        SessionReceiver receiver = new SessionReceiver(registry, generation);
        if (!NetworkUtils.isNetworkAvailable(OGApplication.getInstance())) {
            receiver.open(false);
            registry.onSignInFailed(generation, null);
            return;
        }
        try {
            CloudService service = CloudService.connect(user, password, AppConfig.getInstance().getVersionName(), receiver);
            registry.onSignedIn(generation, service, receiver);
        } catch (IOException e) {
            receiver.open(false);
            // The IOException's message becomes the reason the listeners receive.
            registry.onSignInFailed(generation, e.getMessage());
        }
    }
}
