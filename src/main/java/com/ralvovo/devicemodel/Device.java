/*
 * Carries one camera's settings parsed from messages, mostly through setters. Several getters are
 * aliases over a single field: getId for uid, getParentUid for the OPU uid, getType for the
 * feature list, getRecordLevel for sensitivity and getResolution for the video size. The six
 * resolution flags are read back as hasResolution1 to hasResolution6 in key order. Serializable
 * through DeviceNode, so the whole camera can be passed along.
 */
package com.ralvovo.devicemodel;

/**
 * An IP camera of an OPU. Values are the raw message strings; flags are "1"/"0".
 * Resolution keys "1".."6" are VGA, QVGA, QQVGA, 720P, Q720P, QQ720P.
 */
public class Device extends DeviceNode {

  private static final long serialVersionUID = 1L;

  private String opuUid;
  private String opuName;
  private boolean online;
  private byte[] key;
  private byte[] iv;
  private String functions;
  private String gridOrder;
  private boolean localRecording;
  private int sensitivity;
  private String mirrorV;
  private String mirrorH;
  private String lightMode;
  private boolean supportVga;
  private boolean supportQvga;
  private boolean supportQqvga;
  private boolean support720p;
  private boolean supportQ720p;
  private boolean supportQq720p;
  private String videoSize;
  private boolean isPublic;
  /**
   * Starts true, so a camera counts as enabled until setViewable(false).
   */
  private boolean viewable = true;
  private boolean continuousRecording;
  private int wdrLevel;
  private boolean selected = true;

  public Device() {
  }

  /** The uid, as the media device id. */
  public String getId() {
    return uid;
  }

  public void setOpuUid(String opuUid) {
    this.opuUid = opuUid;
  }

  public String getParentUid() {
    return opuUid;
  }

  public void setOpuName(String opuName) {
    this.opuName = opuName;
  }

  /** LINESTATE "1" = online. */
  @Override
  public void setLineState(String lineState) {
    // Overrides the DeviceNode setter: only "1" means online, null or any other value means
    // offline, and the raw lineState string is left untouched.
    this.online = "1".equals(lineState);
  }

  public boolean isOnline() {
    return online;
  }

  public void setKey(byte[] key) {
    this.key = key;
  }

  public void setIv(byte[] iv) {
    this.iv = iv;
  }

  /** Comma list of feature tokens (videosend, ptz, home-ap, continuous-recording, ...). */
  public void setFunctions(String functions) {
    this.functions = functions;
  }

  /** The feature list. */
  public String getType() {
    return functions;
  }

  public void setGridOrder(String gridOrder) {
    this.gridOrder = gridOrder;
  }

  public void setLocalRecording(boolean localRecording) {
    this.localRecording = localRecording;
  }

  /** Motion sensitivity / record level 0-100. */
  public void setSensitivity(int sensitivity) {
    this.sensitivity = sensitivity;
  }

  /**
   * Returns the value stored by setSensitivity.
   */
  public int getRecordLevel() {
    return sensitivity;
  }

  public void setMirrorV(String mirrorV) {
    this.mirrorV = mirrorV;
  }

  public void setMirrorH(String mirrorH) {
    this.mirrorH = mirrorH;
  }

  public void setLightMode(String lightMode) {
    this.lightMode = lightMode;
  }

  public void setSupportVga(boolean b) {
    supportVga = b;
  }

  public void setSupportQvga(boolean b) {
    supportQvga = b;
  }

  public void setSupportQqvga(boolean b) {
    supportQqvga = b;
  }

  public void setSupport720p(boolean b) {
    support720p = b;
  }

  public void setSupportQ720p(boolean b) {
    supportQ720p = b;
  }

  public void setSupportQq720p(boolean b) {
    supportQq720p = b;
  }

  public boolean hasResolution1() {
    return supportVga;
  }

  public boolean hasResolution2() {
    return supportQvga;
  }

  public boolean hasResolution3() {
    return supportQqvga;
  }

  public boolean hasResolution4() {
    return support720p;
  }

  public boolean hasResolution5() {
    return supportQ720p;
  }

  public boolean hasResolution6() {
    return supportQq720p;
  }

  /** Current video size: the resolution key "1".."6" (getResolution is the same value). */
  public void setVideoSize(String videoSize) {
    this.videoSize = videoSize;
  }

  public String getVideoSize() {
    return videoSize;
  }

  public String getResolution() {
    return videoSize;
  }

  /**
   * Writes the same field as setVideoSize, so the two setters overwrite each other.
   */
  public void setResolution(String resolution) {
    this.videoSize = resolution;
  }

  public void setPublic(boolean isPublic) {
    this.isPublic = isPublic;
  }

  public void setViewable(boolean viewable) {
    this.viewable = viewable;
  }

  /** Enabled = viewable (VIEWABLE_STATUS). */
  public boolean isEnabled() {
    return viewable;
  }

  public void setContinuousRecording(boolean continuousRecording) {
    this.continuousRecording = continuousRecording;
  }

  public void setWdrLevel(int wdrLevel) {
    this.wdrLevel = wdrLevel;
  }

  /** Selected for playback in the live view (all are, until a screen unselects one). */
  public boolean isSelected() {
    return selected;
  }

  @Override
  public String toString() {
    return "IPCAM " + uid + " " + displayName;
  }
}
