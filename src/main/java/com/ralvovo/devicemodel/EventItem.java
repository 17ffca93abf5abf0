/*
 * Holds one event's ids, OPU, trigger details and read flag exactly as given to the constructor,
 * serializable so the event can be passed whole. Every field is final except readFlag.
 */
package com.ralvovo.devicemodel;

import java.io.Serializable;

/**
 * One alarm event of an event list. Read flag "0" = unread.
 */
public class EventItem implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String eventId;
  private final String opuUid;
  private final String opuName;
  private final String triggerDevice;
  private final String triggerTime;
  private final String triggerType;
  private String readFlag;

  public EventItem(String eventId, String opuUid, String opuName, String triggerDevice,
      String triggerTime, String triggerType, String readFlag) {
    this.eventId = eventId;
    this.opuUid = opuUid;
    this.opuName = opuName;
    this.triggerDevice = triggerDevice;
    this.triggerTime = triggerTime;
    this.triggerType = triggerType;
    this.readFlag = readFlag;
  }

  public String getEventId() {
    return eventId;
  }

  public String getOpuName() {
    return opuName;
  }

  public String getOpuUid() {
    return opuUid;
  }

  /** The OPU the event belongs to. */
  public String getDeviceId() {
    // Same value as getOpuUid.
    return opuUid;
  }

  public String getReadFlag() {
    return readFlag;
  }

  public String getTriggerDevice() {
    return triggerDevice;
  }

  public String getTriggerTime() {
    return triggerTime;
  }

  /** Encoded trigger types (for JsonUtil.parseTriggerTypes). */
  public String getTriggerType() {
    // Kept encoded as received and decoded elsewhere.
    return triggerType;
  }
}
