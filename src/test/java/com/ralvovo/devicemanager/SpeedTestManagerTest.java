/*
 * Tests a SpeedTestManager run for a device, watched through the screen observer, which records
 * every SpeedTestEvent in order. Event types are compared as plain numbers, and first and count
 * search the recorded list, so the assertions check which types arrive and in what order. When a
 * type 16 event arrives, screen asks the manager to send the report for that host, and the first
 * test then reads the report back from CloudService. After each test the observer is removed and
 * the manager is reset.
 */
package com.ralvovo.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.devicemodel.SpeedTestEvent;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestManagerTest {
  final SpeedTestManager manager = SpeedTestManager.getInstance();
  /**
   * Copy-on-write because events are added on the manager's notifying thread while the test thread
   * reads them.
   */
  final List<SpeedTestEvent> events = new CopyOnWriteArrayList<SpeedTestEvent>();
  /** Records the events and, like the test screen, sends the report when a host is done. */
  final Observer screen = (o, data) -> {
    SpeedTestEvent event = (SpeedTestEvent) data;
    events.add(event);
    // A type 16 event triggers sendTestReport for that event's hbrUid, once per such event.
    if (event.type == 16) {
      manager.sendTestReport(RuntimeEnvironment.getApplication(), event.hbrUid);
    }
  };

  @Before
  public void observe() {
    manager.addObserver(screen);
  }

  @After
  public void stop() {
    manager.deleteObserver(screen);
    manager.reset();
  }

  /**
   * Returns the index of the first event of the given type, or -1 when none has arrived, so
   * ordering can be checked as first(a) < first(b).
   */
  int first(int type) {
    for (int i = 0; i < events.size(); i++) {
      if (events.get(i).type == type) return i;
    }
    return -1;
  }

  int count(int type) {
    int n = 0;
    for (SpeedTestEvent e : events) n += e.type == type ? 1 : 0;
    return n;
  }

  @Test
  public void testRunsOverLoopbackRelayToReport() throws Exception {
    MediaTestSupport.signIn();
    manager.startTest("1101", false);
    // Waits until types 5, 11, 14 and 16 have all appeared; the await result is not asserted, so a
    // timeout shows up in the assertions below instead.
    MediaTestSupport.await(() -> first(5) >= 0 && first(11) >= 0 && first(14) >= 0 && first(16) >= 0);

    assertEquals(1, events.get(0).type);
    assertEquals(2, events.get(1).type);
    assertTrue(first(3) < first(4) && first(4) < first(5));
    assertTrue(first(7) < first(9) && first(9) < first(10) && first(10) < first(11));
    // At least three events of type 10 must have been recorded over the run.
    assertTrue(count(10) >= 3);
    assertTrue(first(13) < first(14));
    // Exactly one type 16, so the observer sent the report exactly once.
    assertEquals(1, count(16));
    String hbr = events.get(first(16)).hbrUid;
    // The host id is ip:port, here on the loopback address.
    assertTrue(hbr.startsWith("127.0.0.1:"));
    assertTrue(Long.parseLong(events.get(first(13)).detail) > 0);

    JSONObject[] report = new JSONObject[1];
    // The assignment inside the lambda keeps the report in report[0] as soon as a SPEED_TEST
    // object appears on device 1101's entry in CloudService.
    MediaTestSupport.await(() -> (report[0] = CloudService.state().opu("1101").optJSONObject("SPEED_TEST")) != null);
    assertEquals(hbr, report[0].getString("HBR_ADDR"));
    assertEquals("Android", report[0].getString("PHONE"));
  }

  @Test
  public void closedRelayPortEndsTheHostThroughDisconnect() throws Exception {
    int port;
    // Binding to port 0 takes a free loopback port, and closing it right away leaves a port number
    // where nothing listens.
    try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = closed.getLocalPort();
    }
    ServiceMessage ack = new ServiceMessage();
    ack.setCommand("START_TEST_ACK");
    String[] pairs = {"AGENT_UID", "1101", "TYPE", "2", "TEST_ID", "9", "HBR_IP", "127.0.0.1", "HBR_PORT", "" + port};
    for (int i = 0; i < pairs.length; i += 2) ack.addParam(pairs[i], pairs[i + 1]);
    // The START_TEST_ACK is handed straight to onCmdReceived without any sign-in; its HBR_IP and
    // HBR_PORT point at the closed port.
    manager.onCmdReceived(ack);
    MediaTestSupport.await(() -> first(16) >= 0);

    assertEquals("127.0.0.1:" + port, events.get(first(11)).hbrUid);
    // Neither type 7 nor type 10 ever arrives for that host, yet type 11 for it still comes before
    // type 16.
    assertEquals(-1, first(7));
    assertEquals(-1, first(10));
    assertTrue(first(11) < first(16));
  }
}
