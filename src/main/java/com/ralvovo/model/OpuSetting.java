/*
 * Immutable holder of one OPU setting, kept as the raw string it was given.
 */
package com.ralvovo.model;

/**
 * Settings of one OPU. Schedule enabled is "1"/"0".
 */
public class OpuSetting {

  private final String scheduleEnabled;

  public OpuSetting(String scheduleEnabled) {
    this.scheduleEnabled = scheduleEnabled;
  }

  public String getScheduleEnabled() {
    return scheduleEnabled;
  }
}
