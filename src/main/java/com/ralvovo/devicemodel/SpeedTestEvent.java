/*
 * Mutable message: the constructors set type and, if given, seq and the HBR address, while value,
 * detail and host are public fields filled after construction.
 */
package com.ralvovo.devicemodel;

/**
 * A speed-test progress event (SpeedTestManager to the test screen). hbrUid is the HBR address
 * "host:port" or null; value holds the ping result, host the HBR host, detail the bandwidth or
 * report text.
 */
public class SpeedTestEvent {

  public int type;

  public int seq;

  public String hbrUid;

  public String value;

  public String detail;

  public String host;

  public SpeedTestEvent(int type) {
    this.type = type;
  }

  public SpeedTestEvent(int type, String hbrAddr) {
    this.type = type;
    this.hbrUid = hbrAddr;
  }

  public SpeedTestEvent(int type, int seq, String hbrAddr) {
    // seq stays 0 when either of the other constructors is used.
    this.type = type;
    this.seq = seq;
    this.hbrUid = hbrAddr;
  }
}
