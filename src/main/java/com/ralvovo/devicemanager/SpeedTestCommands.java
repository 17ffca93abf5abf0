package com.ralvovo.devicemanager;

import android.util.Log;

import com.ralvovo.protocol.stack.service.command.constants.types.DeliveryMode;
import com.ralvovo.protocol.stack.service.command.constants.types.ServiceType;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

/**
 * The Class SpeedTestCommands.
 */
public class SpeedTestCommands {

  /** The instance. */
  private static SpeedTestCommands instance;

  /** The tag. */
  private String TAG = getClass().getName();

  /**
   * Gets the single instance of SpeedTestCommands.
   *
   * @return single instance of SpeedTestCommands
   */
  public static SpeedTestCommands getInstance() {
    // Created on first call and shared by all callers.
    if (instance == null) {
      instance = new SpeedTestCommands();
    }
    return instance;
  }

  /**
   * Send start test.
   *
   * @param agentUid the agent uid
   * @param typeFlag the type flag
   */
  public void sendStartTest(String agentUid, boolean typeFlag) {
    // Any failure, whether in createMessage or send, is only logged.
    try {
      // All three messages use BASIC service and SPEED_TEST delivery. Each carries AGENT_UID and
      // TYPE so that replies can be matched.
      ServiceMessage message = AppConfig.createMessage(1L, ServiceType.BASIC, DeliveryMode.SPEED_TEST);
      message.setCommand("START_TEST");
      message.addParam("AGENT_UID", agentUid);
      // The flag goes out as "1" for true and "2" for false. SpeedTestManager reads "1" back as
      // true and anything else as false.
      message.addParam("TYPE", typeFlag ? "1" : "2");

      MediaRegistry.getInstance().send(message);
      Log.i(TAG, "send START_TEST --> " + agentUid);

    } catch (Exception e) {
      Log.w(TAG, "send START_TEST failed", e);
    }
  }

  /**
   * Send test ping.
   *
   * @param agentUid the agent uid
   * @param testId the test id
   * @param timestamp the timestamp
   * @param seq the seq
   * @param typeFlag the type flag
   */
  public void sendTestPing(String agentUid, String testId, String timestamp, String seq, boolean typeFlag) {
    try {
      ServiceMessage message = AppConfig.createMessage(1L, ServiceType.BASIC, DeliveryMode.SPEED_TEST);
      message.setCommand("TEST_PING");
      message.addParam("AGENT_UID", agentUid);
      message.addParam("TYPE", typeFlag ? "1" : "2");
      message.addParam("TEST_ID", testId);
      message.addParam("TIMESTAMP", timestamp);
      // TIMESTAMP and SEQ are sent as strings. When the TEST_PING reply arrives, SpeedTestManager
      // parses SEQ as an int and TIMESTAMP as a long.
      message.addParam("SEQ", seq);

      MediaRegistry.getInstance().send(message);
      
      Log.i(TAG, "send TEST_PING --> " + agentUid + "," + testId + "," + timestamp + "," + seq);
    } catch (Exception e) {
      Log.w(TAG, "send TEST_PING failed", e);
    }
  }

  /**
   * Send test report.
   *
   * @param agentUid the agent uid
   * @param testId the test id
   * @param carrier the carrier
   * @param phone the phone
   * @param network the network
   * @param ping the ping
   * @param hbrAddr the hbr addr
   * @param upload the upload
   * @param download the download
   * @param typeFlag the type flag
   */
  public void sendTestReport(String agentUid, String testId, String carrier, String phone, String network,
      String ping, String hbrAddr, String upload, String download, boolean typeFlag) {
    // Every value arrives already formatted as a string; SpeedTestManager builds them with
    // String.valueOf.
    try {
      ServiceMessage message = AppConfig.createMessage(1L, ServiceType.BASIC, DeliveryMode.SPEED_TEST);
      message.setCommand("TEST_REPORT");
      message.addParam("AGENT_UID", agentUid);
      message.addParam("TYPE", typeFlag ? "1" : "2");
      message.addParam("TEST_ID", testId);
      message.addParam("CARRIER", carrier);
      message.addParam("PHONE", phone);
      message.addParam("NETWORK", network);
      message.addParam("PING", ping);
      message.addParam("HBR_ADDR", hbrAddr);
      message.addParam("UPLOAD", upload);
      message.addParam("DOWNLOAD", download);

      MediaRegistry.getInstance().send(message);
      
      Log.i(TAG, "send TEST_REPORT --> " + agentUid + "," + testId + ", ping=" + ping + ", upload=" + upload + ", dn="
          + download + " hbr=" + hbrAddr);

    } catch (Exception e) {
      Log.w(TAG, "send TEST_REPORT failed", e);
    }
  }
}
