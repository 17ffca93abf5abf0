/*
 * Immutable history-log record: the constructor fixes all four fields and the getters only read
 * them back, so a changed entry needs a new object.
 */
package com.ralvovo.devicemodel;

/**
 * One history-log entry: event code, time text, parameter and device id.
 */
public class HistoryEvent {

  private final String code;
  private final String text;
  private final String param;
  private final String deviceId;

  /**
   * No field is checked, so any of them may be null as passed.
   */
  public HistoryEvent(String code, String text, String param, String deviceId) {
    this.code = code;
    this.text = text;
    this.param = param;
    this.deviceId = deviceId;
  }

  public String getCode() {
    return code;
  }

  public String getText() {
    return text;
  }

  public String getParam() {
    return param;
  }

  public String getDeviceId() {
    return deviceId;
  }
}
