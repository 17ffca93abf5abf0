/*
 * Base of the device model. The shared fields are package-private so the subclasses in this
 * package read them directly. Setters store strings as given, and the subclasses interpret them;
 * Device overrides setLineState.
 */
package com.ralvovo.devicemodel;

import java.io.Serializable;

/**
 * What an OPU (DeviceInfo), a camera (Device) and a sensor (DeviceCapability) share: uid, display
 * name and the raw LINESTATE, CDA_STATUS and PLAN_STATUS strings.
 */
public abstract class DeviceNode implements Serializable {

  private static final long serialVersionUID = 1L;

  String uid;
  String displayName;
  String lineState;
  String cdaStatus;
  String planStatus;

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  /**
   * Same value as getDisplayName.
   */
  public String getName() {
    return displayName;
  }

  public void setLineState(String lineState) {
    this.lineState = lineState;
  }

  public void setCdaStatus(String cdaStatus) {
    this.cdaStatus = cdaStatus;
  }

  public void setPlanStatus(String planStatus) {
    this.planStatus = planStatus;
  }
}
