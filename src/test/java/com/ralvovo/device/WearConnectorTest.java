/*
 * Drives WearConnector as a watch would, sending message paths with comma-separated payloads, and
 * checks the result in the shared CloudState or in the data items put for the watch. Setup signs
 * in, waits until the session has stored the REST address, then starts the service. Each test
 * polls because the connector answers asynchronously.
 */
package com.ralvovo.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.ralvovo.cloud.CloudService;
import com.ralvovo.cloud.CloudState;
import com.ralvovo.devicemanager.MediaTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WearConnectorTest {
  WearConnector connector;
  CloudState state;

  @Before
  public void start() throws Exception {
    // a plain run: the session tells the REST address, nothing else sets it
    MediaTestSupport.signIn();
    state = CloudService.state();
    MediaTestSupport.await(() -> !PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        .getString("rest_url", "").isEmpty());
    connector = Robolectric.setupService(WearConnector.class);
  }

  void watch(String path, String payload) {
    // Wraps the path and the UTF-8 payload in a message event and passes it straight to the
    // connector.
    connector.onMessageReceived(new MessageEvent(path, payload.getBytes(StandardCharsets.UTF_8)));
  }

  String field(String read) {
    // "ARM" reads OPU 1101's arm mode; any other value reads the CTRLVALUE of sensor 3103. The
    // read is done while holding the state's monitor.
    synchronized (state) {
      return read.equals("ARM") ? state.opu("1101").optString("ARM") : state.sensor("SENSOR_UID", "3103").optString("CTRLVALUE");
    }
  }

  static DataMap item(String path) {
    List<PutDataRequest> items = Wearable.DataApi.getDataItems(null, Uri.parse(path));
    // Returns null until an item has been put at that path, which the await loops depend on.
    return items.isEmpty() ? null : items.get(0).getDataMap();
  }

  @Test
  public void opuListRequestPutsOpuAndSwitchItems() throws Exception {
    watch("/OPU", "");
    // Waits until both the OPU list item and the switch item for OPU 1101 exist.
    MediaTestSupport.await(() -> item("/OPU") != null && item("/SWITCHSWITCH1101") != null);
    DataMap opus = item("/OPU").getDataMap("OPULISTDATAMAP");
    assertArrayEquals(new String[] {"1101", "1102"}, opus.getStringArray("OPU_UID"));
    // Arm modes line up with OPU_UID by index: 1101 has 0 and 1102 has 1.
    assertArrayEquals(new String[] {"0", "1"}, opus.getStringArray("ARM"));
    assertArrayEquals(new String[] {"3103"}, item("/SWITCHSWITCH1101").getDataMap("SWITCH1101").getStringArray("SENSOR_UID"));
  }

  @Test
  public void armFromWatchChangesArmMode() throws Exception {
    // The payload "1101,1" names OPU 1101 and arm mode 1.
    watch("/ARM", "1101,1");
    MediaTestSupport.await(() -> field("ARM").equals("1"));
    assertEquals("1", field("ARM"));
  }

  @Test
  public void staleTokenIsRenewedAndRequestRetriedOnce() throws Exception {
    // A token the cloud does not accept forces one auth failure, a renewal and a single retry of
    // the arm request.
    connector.accessToken = "stale";
    watch("/ARM", "1101,2");
    MediaTestSupport.await(() -> field("ARM").equals("2"));
    assertEquals("2", field("ARM"));
    assertNotEquals("stale", connector.accessToken);
    assertEquals(1, connector.authFailures);
  }

  @Test
  public void switchControlReachesCloud() throws Exception {
    // "3103,1" sets sensor 3103's control value to 1.
    watch("/SWITCH", "3103,1");
    MediaTestSupport.await(() -> field("CTRLVALUE").equals("1"));
    assertEquals("1", field("CTRLVALUE"));
  }

  @Test
  public void commandRunnerQueuesStop() {
    CommandRunner runner = new CommandRunner();
    // A queued stop comes out of nextCommand as "STOP".
    runner.enqueueStop();
    assertEquals("STOP", runner.nextCommand());
  }
}
