/*
 * Built empty and filled through setters. isJoined and isHost compare the stored strings to "1",
 * so an unset field reads as false.
 */
package com.ralvovo.devicemodel;

/**
 * A member of a conference. Type "1" is the host; joined is "1".
 */
public class Participant {

  private String type;

  private String uid;

  private String joined;

  public Participant() {
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public void setJoined(String joined) {
    this.joined = joined;
  }

  public boolean isJoined() {
    return "1".equals(joined);
  }

  public boolean isHost() {
    return "1".equals(type);
  }

  /** A participant with a uid, whose stream can be started. */
  public boolean isActive() {
    // Any non-empty uid counts; null or "" gives false.
    return uid != null && uid.length() > 0;
  }

  @Override
  public String toString() {
    // Unset fields print as "null", e.g. "null(1,null)".
    return uid + "(" + type + "," + joined + ")";
  }
}
