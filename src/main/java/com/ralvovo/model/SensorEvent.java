/*
 * Change record for one sensor. The ids are fixed at construction, the state and value can be set,
 * and the three flags can be read.
 */
package com.ralvovo.model;

/**
 * A state change of one sensor (DeviceManager.updateSensor). Null values are not carried.
 */
public class SensorEvent {

  private final String opuUid;
  private final String sensorUid;
  private String state;
  private String value;
  /**
   * Boxed Booleans, so null means "not reported" as distinct from false. Callers must check for
   * null before unboxing.
   */
  private Boolean lowBattery;
  private Boolean activated;
  private Boolean triggered;

  public SensorEvent(String opuUid, String sensorUid) {
    this.opuUid = opuUid;
    this.sensorUid = sensorUid;
  }

  public String getOpuUid() {
    return opuUid;
  }

  public String getSensorUid() {
    return sensorUid;
  }

  /** Switch on/off ("0" = off) or dimmer level. */
  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  /** Measured value (e.g. temperature). */
  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public Boolean getLowBattery() {
    return lowBattery;
  }

  public Boolean getActivated() {
    return activated;
  }

  public Boolean getTriggered() {
    return triggered;
  }
}
