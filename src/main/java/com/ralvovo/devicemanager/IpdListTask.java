/*
 * Holds one IPDLIST message and the DeviceManager that consumes it; run makes four calls on that
 * manager in sequence.
 */
package com.ralvovo.devicemanager;

import com.ralvovo.dragon.OGApplication;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

/**
 * Builds the device tree from an IPDLIST off the receiving thread, then forwards the IPDLIST to
 * the observers and raises the low-battery (once per session) and service-plan notices.
 */
class IpdListTask implements Runnable {
    final DeviceManager manager;
    final ServiceMessage msg;

    IpdListTask(DeviceManager manager, ServiceMessage msg) {
        this.manager = manager;
        this.msg = msg;
    }

    @Override
    public void run() {
        // The tree is built before dispatching, so observers reacting to the IPDLIST can already
        // look up the new devices.
        manager.onIpdList(msg);
        manager.dispatchMessage(msg);
        // The once-per-session rule rests on AppState's lowBatteryNotified flag; this task only
        // reads it.
        if (!OGApplication.getInstance().getAppState().lowBatteryNotified) {
            manager.notifyLowBattery();
        }
        manager.notifyServicePlanNeeded();
    }
}
