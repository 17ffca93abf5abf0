/*
 * Stores one ping's send and receive times and derives the round trip from them; both setters must
 * run before getRoundTrip means anything.
 */
package com.ralvovo.devicemodel;

/**
 * One TEST_PING round trip: sequence, echoed send time and local receive time (ms).
 */
public class PingSample {

  private int seq;
  private long timestamp;
  private long receivedTime;

  public PingSample() {
  }

  public void setSeq(int seq) {
    this.seq = seq;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setReceivedTime(long receivedTime) {
    this.receivedTime = receivedTime;
  }

  public long getRoundTrip() {
    // e.g. sent at 1000 and received at 1042 gives 42; an unset time counts as 0.
    return receivedTime - timestamp;
  }
}
