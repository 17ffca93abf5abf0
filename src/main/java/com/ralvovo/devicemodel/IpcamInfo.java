/*
 * Immutable record tying one camera's recording to an event. The constructor sets every field, and
 * nothing changes them later.
 */
package com.ralvovo.devicemodel;

/**
 * A camera recording attached to an event. Recording status "200" = OK.
 */
public class IpcamInfo {

  private final String eventId;
  private final String ipcamId;
  private final String name;
  private final String recordingStatus;
  private final boolean recording;

  public IpcamInfo(String eventId, String ipcamId, String name, String recordingStatus,
      boolean recording) {
    this.eventId = eventId;
    this.ipcamId = ipcamId;
    this.name = name;
    this.recordingStatus = recordingStatus;
    this.recording = recording;
  }

  public String getEventId() {
    return eventId;
  }

  public String getIpcamId() {
    return ipcamId;
  }

  public String getId() {
    // Returns the same value as getIpcamId.
    return ipcamId;
  }

  public String getName() {
    return name;
  }

  public String getRecordingStatus() {
    return recordingStatus;
  }

  public boolean isRecording() {
    // Stored apart from recordingStatus; neither value is derived from the other, so they can
    // disagree.
    return recording;
  }
}
