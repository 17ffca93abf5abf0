/*
 * A timer callback scheduled by StatusPoller.poll; it passes straight back to the poller's
 * runRefresh.
 */
package com.ralvovo.devicemanager;

import java.util.TimerTask;

class StatusPollTask extends TimerTask {
    final StatusPoller poller;

    StatusPollTask(StatusPoller poller) {
        this.poller = poller;
    }

    @Override
    public void run() {
        poller.runRefresh();
    }
}
