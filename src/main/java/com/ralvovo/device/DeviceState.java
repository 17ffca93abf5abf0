/*
 * Gates recorded-video features on the OPU's plan flag, and answers false when no OPU is known.
 */
package com.ralvovo.device;

import com.ralvovo.devicemodel.DeviceInfo;

/**
 * Service-plan check for recorded and continuous video.
 */
public final class DeviceState {

  private DeviceState() {
  }

  /** The OPU's service plan allows recorded video; false for an unknown (null) OPU. */
  public static boolean isAllowed(DeviceInfo opu) {
    return opu != null && opu.isInPlan();
  }
}
