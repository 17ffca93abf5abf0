package com.ralvovo.devicemanager;

import android.content.Context;
import android.util.Log;

import com.ralvovo.protocol.stack.service.command.data.body.KeyValuePair;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.device.DeviceInfo;
import com.ralvovo.devicemanager.listener.CommandListener;
import com.ralvovo.devicemodel.HbrInfo;
import com.ralvovo.devicemodel.PingSample;
import com.ralvovo.devicemodel.SpeedTestEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * The Class SpeedTestManager.
 */
public class SpeedTestManager extends Observable implements CommandListener, HbrListener {

  /** The tag. */
  private String TAG = getClass().getSimpleName();

  /** The ping count. */
  private final int pingCount = 3;

  /** The hbr info map. */
  private Map hbrInfoMap = new HashMap();

  /** The ping map. */
  private Map pingMap = new HashMap();

  /** The hbr connections. */
  private Map connectionMap = new HashMap();

  /** The log enabled. */
  private boolean logEnabled = true;

  /** The agent uid. */
  private String agentUid;

  /** The type flag. */
  private boolean typeFlag;

  /** The test id. */
  private String testId;

  /** The average ping. */
  private int averagePing;

  /** The reporting hbr. */
  private HbrInfo reportingHbr;

  /** The instance. */
  private static SpeedTestManager instance;

  /**
   * Gets the single instance of SpeedTestManager.
   *
   * @return single instance of SpeedTestManager
   */
  public static SpeedTestManager getInstance() {
    // Created on first call. The constructor is public, so other instances can still be made
    // directly.
    if (instance == null) {
      instance = new SpeedTestManager();
    }
    return instance;
  }

  /**
   * Instantiates a new speed test manager.
   */
  public SpeedTestManager() {
  }

  /**
   * Reset.
   */
  public void reset() {
    try {
      HbrConnection hbr;
      // Every open connection is closed before the maps are emptied.
      for (String key : (Set<String>) connectionMap.keySet()) {
        hbr = (HbrConnection) connectionMap.get(key);
        hbr.close();
      }

      hbrInfoMap.clear();
      pingMap.clear();
      connectionMap.clear();

    } catch (Throwable t) {
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralvovo.devicemanager.listener.CommandListener#onCmdReceived(com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage)
   */
  @Override
  public void onCmdReceived(ServiceMessage msg) {

    try {
      String command = msg.getCommand();
      if (command == null || command.length() == 0) {
        return;
      }

      // Commands are matched case-insensitively. Any other command is ignored.
      if (command.equalsIgnoreCase("START_TEST_ACK")) {
        handleStartTestAck(msg);

      } else if (command.equalsIgnoreCase("TEST_PING")) {
        handleTestPing(msg);

      } else if (command.equalsIgnoreCase("TEST_UPLOAD_REPORT")) {
        handleUploadReport(msg);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Notify test state.
   *
   * @param event the event
   */
  public void notifyTestState(SpeedTestEvent event) {
    setChanged();
    notifyObservers(event);
  }

  /**
   * Start test.
   *
   * @param agentUid the agent uid
   * @param type the type
   */
  public void startTest(String agentUid, boolean type) {
    SpeedTestCommands.getInstance().sendStartTest(agentUid, type);
    logDebug("sendStartTest ->" + agentUid);

    // Event 1 is posted right after the request goes out, before any ack.
    notifyTestState(new SpeedTestEvent(1));
  }

  /**
   * Handle start test ack.
   *
   * @param msg the msg
   */
  private void handleStartTestAck(ServiceMessage msg) {
    try {
      // A new ack starts a fresh test, so the previous connections are closed and they, the hosts
      // and the ping samples are forgotten.
      reset();

      String agentUid = msg.getParam("AGENT_UID");
      String type = msg.getParam("TYPE");
      String testId = msg.getParam("TEST_ID");

      this.agentUid = agentUid;
      this.testId = testId;
      // Any TYPE other than "1" means false. A missing TYPE throws here, parsing stops, and the
      // test still goes on below.
      this.typeFlag = type.equals("1");

      String currentHbr = "";
      HbrInfo hbrInfo;
      HbrConnection hbrCon;
      for (KeyValuePair pair : msg.getBody().getPairs()) {
        String key = pair.getKey();
        String value = pair.getValue();
        logDebug("<- start_test_ack key/value=" + key + "/" + value);
        // Each HBR_IP must come before its HBR_PORT. Each port creates one host entry keyed
        // "host:port"; for example, port "5004" gives the key currentHbr + ":5004".
        if (key.equals("HBR_IP")) {
          currentHbr = value;

        } else if (key.equals("HBR_PORT")) {
          hbrInfo = new HbrInfo();
          hbrInfo.setAgentUid(agentUid);
          hbrInfo.setType(type);
          hbrInfo.setTestId(testId);
          hbrInfo.setHost(currentHbr);

          // A non-numeric port throws and ends parsing. Hosts already read are kept.
          int port = Integer.parseInt(value);
          hbrInfo.setPort(port);
          String currentAddr = currentHbr + ":" + port;
          hbrInfoMap.put(currentAddr, hbrInfo);

          // The test id doubles as the bind id, and pingCount (3) is the last-sequence count, so
          // the connection closes after RTP seq 2.
          hbrCon = new HbrConnection(currentHbr, port, testId, pingCount, this);
          connectionMap.put(currentAddr, hbrCon);
        }
      }

    } catch (Exception e) {
    }

    // This runs even if parsing failed: event 2 first, then the first ping, then all connections.
    notifyTestState(new SpeedTestEvent(2));

    // send ping
    sendPing();

    // connect hbr
    connectAll();
  }

  /**
   * Handle test ping.
   *
   * @param msg the msg
   */
  private void handleTestPing(ServiceMessage msg) {
    try {
      String agentUid = msg.getParam("AGENT_UID");
      String type = msg.getParam("TYPE");
      String testId = msg.getParam("TEST_ID");
      String timestamp = msg.getParam("TIMESTAMP");
      String seq = msg.getParam("SEQ");

      // Replies for another agent or another test are ignored.
      if (!agentUid.equals(this.agentUid) || !testId.equals(this.testId)) {
        return;
      }

      int seqNo = Integer.parseInt(seq);

      logDebug("<- ping_ack seq=" + seq + " ts=" + timestamp + " uid=" + agentUid);

      // Only sequences this manager sent have a sample. The echoed timestamp and the local receive
      // time are stored on it.
      if (pingMap.containsKey(seqNo)) {
        PingSample sample = (PingSample) pingMap.get(seqNo);
        sample.setTimestamp(Long.parseLong(timestamp));
        sample.setReceivedTime(System.currentTimeMillis());

        // update value after each ping
        SpeedTestEvent event = new SpeedTestEvent(4, seqNo, null);
        event.value = String.valueOf(sample.getRoundTrip());
        notifyTestState(event);
      }

      // Seq 2 is the last of the pingCount pings (0, 1, 2). The average uses integer division: 10
      // + 11 + 13 = 34 gives 11 ms. If any of the three samples is missing, this throws and no
      // average is posted.
      if (seqNo == 2) {
        int pingAverage = 0;
        for (int i = 0; i < pingCount; i++) {
          PingSample sample = (PingSample) pingMap.get(i);
          pingAverage += sample.getRoundTrip();
        }
        averagePing = pingAverage / pingCount;

        // update ping average
        SpeedTestEvent event = new SpeedTestEvent(5, seqNo, null);
        event.value = String.valueOf(averagePing) + " ms";
        notifyTestState(event);

      } else {
        // after each ping received, send ping
        sendPing();
      }

    } catch (Exception e) {
    }
  }

  /**
   * Handle upload report.
   *
   * @param msg the msg
   */
  private void handleUploadReport(ServiceMessage msg) {
    try {
      String agentUid = msg.getParam("AGENT_UID");
      String type = msg.getParam("TYPE");
      String testId = msg.getParam("TEST_ID");
      String hbrAddr = msg.getParam("HBR_ADDR");
      String total = msg.getParam("TOTAL");
      String seq = msg.getParam("SEQ");
      String bandwidth = msg.getParam("BANDWIDTH");

      // Bandwidth is parsed as a double and truncated; "12.9" becomes 12.
      int seqNo = Integer.parseInt(seq);
      int seqTotal = Integer.parseInt(total);
      int bandw = (int) Double.parseDouble(bandwidth);

      logDebug("<- agent_upload_report seq=" + seq + " bandwidth=" + bandwidth + " hbr=" + hbrAddr);

      // hbrAddr must match the "host:port" key built in handleStartTestAck. An unknown address
      // still produces events 13 and 14, with no report.
      HbrInfo hbrInfo = (HbrInfo) hbrInfoMap.get(hbrAddr);
      if (hbrInfo != null) {
        hbrInfo.setBandwidth(bandw);
      }

      // update bandwidth every time new report received
      SpeedTestEvent event = new SpeedTestEvent(13, seqNo, hbrAddr);
      event.detail = String.valueOf(bandw);
      notifyTestState(event);

      // all reports received, report finished
      if (seqNo == seqTotal) {
        if (hbrInfo != null) {
          hbrInfo.setState(7);
        }

        SpeedTestEvent hbrCompleteEvent = new SpeedTestEvent(14, seqNo, hbrAddr);
        hbrCompleteEvent.detail = hbrInfo != null ? hbrInfo.getReportText() : null;
        notifyTestState(hbrCompleteEvent);

        // generate report to server, for a known host
        if (hbrInfo != null) maybeGenerateReport(hbrInfo);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Connect all.
   */
  private void connectAll() {
    HbrConnection hbr;
    for (String key : (Set<String>) connectionMap.keySet()) {
      hbr = (HbrConnection) connectionMap.get(key);
      hbr.connect();
    }
  }

  /**
   * Send ping.
   */
  private void sendPing() {
    // The next seq equals the number of samples already sent, and sending stops at pingCount.
    // Because each ping is sent only after the previous reply, at most one ping is outstanding.
    int seq = pingMap.size();
    if (seq != pingCount) {

      long timestamp = System.currentTimeMillis();
      PingSample sample = new PingSample();
      sample.setSeq(seq);
      pingMap.put(seq, sample);

      logDebug("-> send ping seq=" + seq);

      // notify ping sending event
      notifyTestState(new SpeedTestEvent(3, null));

      SpeedTestCommands.getInstance().sendTestPing(agentUid, testId, String.valueOf(timestamp), String.valueOf(seq),
          typeFlag);

    }
  }

  /**
   * Generates the test report once the hbr is complete and no report is being generated yet.
   * 
   * @param hbrInfo the hbr info
   */
  private void maybeGenerateReport(HbrInfo hbrInfo) {
    // Both the final upload report and a disconnect call this. The generating flag keeps a host
    // from being reported twice.
    if (hbrInfo.isComplete() && !hbrInfo.isGenerating()) {
      generateTestReport(hbrInfo);
    }
  }

  /**
   * Generate Test Report.
   *
   * @param hbrInfo the hbr info
   */
  private void generateTestReport(HbrInfo hbrInfo) {
    // The flag is set before observers are notified, so a call made during notification does not
    // generate again.
    hbrInfo.setGenerating(true);

    reportingHbr = hbrInfo;
    logDebug("-> generating test report to server currentHbr=" + hbrInfo.getHbrAddr());

    // notify test finished
    SpeedTestEvent generateEvent = new SpeedTestEvent(16, hbrInfo.getHbrAddr());
    generateEvent.value = String.valueOf(hbrInfo.getPingAverage());
    generateEvent.host = hbrInfo.getHost();
    generateEvent.detail = hbrInfo.getReportText();
    notifyTestState(generateEvent);
  }

  /**
   * Send test report.
   *
   * @param context the context
   * @param hbrAddr the hbr addr
   */
  public void sendTestReport(Context context, String hbrAddr) {
    try {

      HbrInfo hbrInfo = (HbrInfo) hbrInfoMap.get(hbrAddr);
      if (hbrInfo != null) {
        logDebug("-> test_report addr=" + hbrInfo.getHbrAddr());

        // Carrier and network type are read from the given context, and phone is always "Android".
        // The ping value is the overall average, not a per-host one.
        SpeedTestCommands.getInstance().sendTestReport(hbrInfo.getAgentUid(), hbrInfo.getTestId(),
            DeviceInfo.getCarrier(context), "Android", DeviceInfo.getNetworkType(context),
            String.valueOf(averagePing), hbrInfo.getHbrAddr(), String.valueOf(hbrInfo.getUploadSpeed()),
            String.valueOf(hbrInfo.getDownloadSpeed()), typeFlag);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Log debug.
   *
   * @param message the message
   */
  private void logDebug(String message) {
    if (logEnabled) {
      Log.d(TAG, message);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralvovo.devicemanager.HbrListener#onHbrConnected(java.lang.String, java.lang.String)
   */
  @Override
  public void onHbrConnected(String hbrAddr, String bindId) {
    try {
      notifyTestState(new SpeedTestEvent(7, hbrAddr));

    } catch (Exception e) {
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralvovo.devicemanager.HbrListener#onHbrDisconnected(java.lang.String, java.lang.String)
   */
  @Override
  public void onHbrDisconnected(String hbrAddr, String bindId) {
    try {
      HbrInfo hbrInfo = (HbrInfo) hbrInfoMap.get(hbrAddr);
      if (hbrInfo != null) {
        hbrInfo.setState(6);

        // notify hbr disconnected
        SpeedTestEvent hbrDisconnectEvent = new SpeedTestEvent(11, hbrAddr);
        hbrDisconnectEvent.host = hbrInfo.getHost();
        notifyTestState(hbrDisconnectEvent);

        maybeGenerateReport(hbrInfo);
      }

    } catch (Exception e) {
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralvovo.devicemanager.HbrListener#onHbrRegistered(java.lang.String, java.lang.String)
   */
  @Override
  public void onHbrRegistered(String hbrAddr, String bindId) {
    // There is no catch here; an exception reaches HbrConnection.onRegistered, which swallows it.
    HbrInfo hbrInfo = (HbrInfo) hbrInfoMap.get(hbrAddr);
    if (hbrInfo != null) {
      long receiveTime = System.currentTimeMillis();
      hbrInfo.setRegisteredTime(receiveTime);

      // notify register ack received
      notifyTestState(new SpeedTestEvent(9, hbrAddr));
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralvovo.devicemanager.HbrListener#onRtpReceived(java.lang.String, int, int)
   */
  @Override
  public void onRtpReceived(String hbrAddr, int seq, int timstamp) {
    try {
      HbrInfo hbrInfo = (HbrInfo) hbrInfoMap.get(hbrAddr);
      if (hbrInfo != null) {
        long receivedTime = System.currentTimeMillis();
        hbrInfo.setState(5);
        hbrInfo.setRtpTimestamp(timstamp);
        hbrInfo.setLastRtpTime(receivedTime);

        logDebug("<- rtp received currentADdr=" + hbrAddr + " seq=" + seq + " ts=" + receivedTime);

        SpeedTestEvent rtpReceivedEvent = new SpeedTestEvent(10, hbrAddr);
        rtpReceivedEvent.host = hbrInfo.getHost();
        notifyTestState(rtpReceivedEvent);
      }

    } catch (Exception e) {
    }
  }
}
