/*
 * Represents one sensor or control of an OPU, filled from message strings by setters and updated
 * later by applyEvent. The class predicates compare TYPE_NAME without regard to case. A null or
 * unknown class fails every control test, so such a device counts as a plain sensor. Live readings
 * change only through applyEvent, except activation, which setCdaStatus also sets.
 */
package com.ralvovo.devicemodel;

import com.ralvovo.model.SensorEvent;
import com.ralvovo.protocol.client.core.model.constant.sensor.SensorFlags;

/**
 * A sensor or Z-Wave device of an OPU. Values are the raw message strings; flags are "1"/"0".
 *
 * TYPE_ID is the kind: "1" mains powered, "2" battery powered, "4" works only with a service
 * plan. TYPE_NAME is the device class, which decides the predicates:
 *   SWITCH, DIMMER, OPENER, THERMOSTAT  - Z-Wave controls; their state is queried;
 *   PIR       - motion sensor of a camera (PIR bit of the enable code); config is queried;
 *   TRIO      - trio sensors (trio bits of the enable code); config is queried;
 *   LOCATOR   - locator with an update interval; its time is queried;
 *   MOTION    - motion sensor with an inactive period;
 *   any other - a plain sensor (door, smoke, ...).
 */
public class DeviceCapability extends DeviceNode {

  private static final long serialVersionUID = 1L;

  private String deviceUid;
  private String typeId;
  private String typeName;
  private String functionCode;
  private String armState;
  private String period;
  private String lastTriggerTime;
  /**
   * Starts empty, and setValue turns null into empty, so getValue never returns null.
   */
  private String value = "";
  /**
   * Starts empty and changes only when an event carries a state.
   */
  private String state = "";
  private String rawValue;
  private boolean modeEnabled;
  private String enableCode;
  private String updateInterval;
  private boolean lowBattery;
  private boolean activated;
  private boolean triggered;

  public DeviceCapability() {
  }

  /** Uid of the camera the sensor belongs to, "0" when none. */
  public String getDeviceUid() {
    return deviceUid;
  }

  public void setDeviceUid(String deviceUid) {
    this.deviceUid = deviceUid;
  }

  /** Target of an opener command: the opener itself. */
  public String getOpenerUid() {
    return uid;
  }

  public void setTypeId(String typeId) {
    this.typeId = typeId;
  }

  public void setTypeName(String typeName) {
    this.typeName = typeName;
  }

  /** The kind (TYPE_ID), never null. */
  public String getKind() {
    return typeId != null ? typeId : "";
  }

  private boolean isClass(String name) {
    // The comparison is called on the literal, so a null typeName gives false instead of throwing.
    return name.equalsIgnoreCase(typeName);
  }

  public boolean isSwitch() {
    return isClass("SWITCH");
  }

  public boolean isDimmer() {
    return isClass("DIMMER");
  }

  public boolean isOpener() {
    return isClass("OPENER");
  }

  public boolean isThermostat() {
    return isClass("THERMOSTAT");
  }

  public boolean isSensor() {
    // Anything that is not one of the four controls counts as a sensor, including PIR, TRIO,
    // LOCATOR and MOTION devices.
    return !isSwitch() && !isDimmer() && !isOpener() && !isThermostat();
  }

  public boolean isStateQueryType() {
    return !isSensor();
  }

  public boolean isTimeQueryType() {
    return isLocatorCapable();
  }

  public boolean isConfigQueryType() {
    return isMotionSupported() || hasTrioSensors();
  }

  public boolean isMotionSupported() {
    return isClass("PIR");
  }

  public boolean hasTrioSensors() {
    return isClass("TRIO");
  }

  public boolean isLocatorCapable() {
    return isClass("LOCATOR");
  }

  public boolean isInactiveCapable() {
    return isClass("MOTION");
  }

  public void setFunctionCode(String functionCode) {
    this.functionCode = functionCode;
  }

  /** CDA_STATUS "1" = activated. */
  @Override
  public void setCdaStatus(String cdaStatus) {
    // Keeps the raw string in DeviceNode and derives activated from it; a later event can still
    // change activated on its own.
    this.cdaStatus = cdaStatus;
    this.activated = "1".equals(cdaStatus);
  }

  public void setArmState(String armState) {
    this.armState = armState;
  }

  public String getPeriod() {
    return period;
  }

  public void setPeriod(String period) {
    this.period = period;
  }

  public void setLastTriggerTime(String lastTriggerTime) {
    this.lastTriggerTime = lastTriggerTime;
  }

  /** IPDLIST VALUE, never null. */
  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value != null ? value : "";
  }

  /** Switch on/off ("0" = off) or dimmer level, never null. */
  public String getState() {
    return state;
  }

  /** Measured value (temperature in F), may be null. */
  public String getRawValue() {
    return rawValue;
  }

  public void setModeEnabled(boolean modeEnabled) {
    this.modeEnabled = modeEnabled;
  }

  public boolean isEnabled() {
    return modeEnabled;
  }

  /** Enable code: a decimal bit mask of SensorFlags. */
  public String getEnableCode() {
    return enableCode;
  }

  public void setEnableCode(String enableCode) {
    this.enableCode = enableCode;
  }

  public boolean isPirEnabled() {
    try {
      // Null or non-numeric codes give false, since parseInt throws NumberFormatException for
      // both.
      return (Integer.parseInt(enableCode) & SensorFlags.PIR_BIT) != 0;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  public boolean isBatteryOk() {
    // lowBattery starts false, so the battery counts as OK until an event reports otherwise.
    return !lowBattery;
  }

  public boolean isLowBattery() {
    return lowBattery;
  }

  public boolean isActivated() {
    return activated;
  }

  public boolean isTriggered() {
    return triggered;
  }

  /** The locator update-interval key (getIntervalKey is the same value). */
  public String getLocatorInterval() {
    return updateInterval;
  }

  /**
   * Same value as getLocatorInterval.
   */
  public String getIntervalKey() {
    return updateInterval;
  }

  public void setUpdateInterval(String updateInterval) {
    this.updateInterval = updateInterval;
  }

  /** Applies a state change; values the event does not carry (null) stay. */
  public void applyEvent(SensorEvent event) {
    // Each reading is copied only when the event carries it, so a partial event changes just the
    // values it reports; boolean values are unboxed only after their null check.
    if (event.getState() != null) {
      state = event.getState();
    }
    if (event.getValue() != null) {
      rawValue = event.getValue();
    }
    if (event.getLowBattery() != null) {
      lowBattery = event.getLowBattery();
    }
    if (event.getActivated() != null) {
      activated = event.getActivated();
    }
    if (event.getTriggered() != null) {
      triggered = event.getTriggered();
    }
  }

  @Override
  public String toString() {
    return "SENSOR " + uid + " " + displayName;
  }
}
