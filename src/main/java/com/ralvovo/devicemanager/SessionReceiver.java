/*
 * Gates one session's callbacks on a one-shot latch, which SignInTask or MediaRegistry.onSignedIn
 * opens as accepted or rejected. Each callback waits for that, then forwards only while the
 * receiver is accepted and the registry's generation still matches, so a later logout also
 * silences it.
 */
package com.ralvovo.devicemanager;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import java.util.concurrent.CountDownLatch;

/**
 * Receives the messages of one session on the service's thread. Messages that arrive before the
 * sign-in has been recorded wait for it, so the listeners see the signed-in user; those of a
 * session that was logged out are dropped.
 */
class SessionReceiver implements CloudService.Receiver {
    final MediaRegistry registry;
    final int generation;
    private final CountDownLatch ready = new CountDownLatch(1);
    private volatile boolean accepted;

    SessionReceiver(MediaRegistry registry, int generation) {
        this.registry = registry;
        this.generation = generation;
    }

    void open(boolean accept) {
        accepted = accept;
        ready.countDown();
    }

    private boolean waitOpen() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the message dropped, so an interrupted transport
            // thread returns without dispatching.
            Thread.currentThread().interrupt();
            return false;
        }
        return accepted && registry.isCurrent(generation);
    }

    @Override
    public void onMessage(ServiceMessage msg) {
        if (waitOpen()) {
            registry.dispatch(msg);
        }
    }

    @Override
    public void onClosed() {
        if (waitOpen()) {
            registry.onClosed(generation);
        }
    }
}
