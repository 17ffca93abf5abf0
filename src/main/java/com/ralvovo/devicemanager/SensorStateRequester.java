/*
 * Looks up the OPU in DeviceManager's tree and sends one state request per qualifying sensor
 * through DeviceCommandSender.
 */
package com.ralvovo.devicemanager;

import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.devicemodel.DeviceInfo;

/**
 * Asks for the state of every sensor of an OPU whose type reports a state.
 */
class SensorStateRequester {

    private static SensorStateRequester instance;

    static synchronized SensorStateRequester getInstance() {
        if (instance == null) {
            instance = new SensorStateRequester();
        }
        return instance;
    }

    void requestStates(String opuUid) {
        DeviceInfo opu = DeviceManager.getInstance().findDevice(opuUid);
        // An OPU not yet in the tree sends nothing, and nothing here retries.
        if (opu == null) {
            return;
        }
        for (Object item : opu.getSensors()) {
            // Each entry of getSensors is expected to be a DeviceCapability.
            DeviceCapability sensor = (DeviceCapability) item;
            if (sensor.isStateQueryType()) {
                DeviceCommandSender.getInstance().requestSensorState(opuUid, sensor.getUid());
            }
        }
    }
}
