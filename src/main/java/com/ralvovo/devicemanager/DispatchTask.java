/*
 * A Timer task that hands its one message to DeviceManager.dispatchMessage when the Timer runs it,
 * on the Timer's thread rather than the caller's.
 */
package com.ralvovo.devicemanager;

import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import java.util.TimerTask;

/**
 * Forwards a message to the DeviceManager observers when its delay has passed.
 */
class DispatchTask extends TimerTask {
    final DeviceManager manager;
    final ServiceMessage msg;

    DispatchTask(DeviceManager manager, ServiceMessage msg) {
        this.manager = manager;
        this.msg = msg;
    }

    @Override
    public void run() {
        manager.dispatchMessage(msg);
    }
}
