package com.ralvovo.model;

/**
 * Settings of one OPU. Schedule enabled is "1"/"0".
 */
public class OpuSetting {

  private final String opuUid;
  private final String scheduleEnabled;

  public OpuSetting(String opuUid, String scheduleEnabled) {
    this.opuUid = opuUid;
    this.scheduleEnabled = scheduleEnabled;
  }

  public String getOpuUid() {
    return opuUid;
  }

  public String getScheduleEnabled() {
    return scheduleEnabled;
  }
}
