package com.ralvovo.devicemanager;

import com.ralvovo.cloud.CloudService;

import java.io.IOException;

/**
 * Opens the session off the UI thread and reports the outcome to the registry.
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
        try {
            CloudService service = CloudService.connect(user, password, receiver);
            registry.onSignedIn(generation, service, receiver);
        } catch (IOException e) {
            receiver.open(false);
            registry.onSignInFailed(generation, e.getMessage());
        }
    }
}
