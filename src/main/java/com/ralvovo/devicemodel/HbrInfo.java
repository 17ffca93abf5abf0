/*
 * Collects one relay endpoint's speed-test results as setters report them. Bandwidth comes from
 * the upload report, register-ack and last-RTP times give the download figure, and the state code
 * decides when the endpoint is finished. getReportText joins the two speed figures into one line,
 * and getHbrAddr builds the "host:port" key from host and port.
 */
package com.ralvovo.devicemodel;

/**
 * State of one HBR (relay) endpoint during a speed test, keyed "host:port".
 * States: 5 RTP received, 6 disconnected, 7 last upload report received.
 */
public class HbrInfo {

  private String agentUid;
  private String type;
  private String testId;
  private String host;
  private int port;
  private int bandwidth;
  private int pingAverage;
  private int state;
  private boolean generating;
  private long registeredTime;
  private int rtpTimestamp;
  private long lastRtpTime;

  public HbrInfo() {
  }

  public String getAgentUid() {
    return agentUid;
  }

  public void setAgentUid(String agentUid) {
    this.agentUid = agentUid;
  }

  /** Test TYPE: "1" camera agent, "2" other. */
  public void setType(String type) {
    this.type = type;
  }

  public String getTestId() {
    return testId;
  }

  public void setTestId(String testId) {
    this.testId = testId;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public void setPort(int port) {
    this.port = port;
  }

  /** "host:port". */
  public String getHbrAddr() {
    // Joins host and port as they were set; with neither set the key reads "null:0".
    return host + ":" + port;
  }

  /** Latest BANDWIDTH of TEST_UPLOAD_REPORT. */
  public void setBandwidth(int bandwidth) {
    this.bandwidth = bandwidth;
  }

  public int getUploadSpeed() {
    // Returns the bandwidth last passed to setBandwidth, unchanged; 0 until one is set.
    return bandwidth;
  }

  /** Time from the register ack to the last RTP frame, in ms. */
  public long getDownloadSpeed() {
    // A time is counted only once it is above zero, and the result is 0 until both are; e.g.
    // registered at 1000 and last RTP at 3500 gives 2500 ms.
    return lastRtpTime > 0 && registeredTime > 0 ? lastRtpTime - registeredTime : 0;
  }

  public int getPingAverage() {
    return pingAverage;
  }

  public String getReportText() {
    // e.g. bandwidth 512 and a 2500 ms download give "upload 512, download 2500 ms".
    return "upload " + getUploadSpeed() + ", download " + getDownloadSpeed() + " ms";
  }

  public void setState(int state) {
    this.state = state;
  }

  /** Disconnected or all upload reports received. */
  public boolean isComplete() {
    // State 5 (RTP received) still counts as running; only 6 or 7 ends this endpoint's test.
    return state == 6 || state == 7;
  }

  public boolean isGenerating() {
    return generating;
  }

  public void setGenerating(boolean generating) {
    this.generating = generating;
  }

  public void setRegisteredTime(long registeredTime) {
    this.registeredTime = registeredTime;
  }

  public void setRtpTimestamp(int rtpTimestamp) {
    this.rtpTimestamp = rtpTimestamp;
  }

  public void setLastRtpTime(long lastRtpTime) {
    this.lastRtpTime = lastRtpTime;
  }
}
