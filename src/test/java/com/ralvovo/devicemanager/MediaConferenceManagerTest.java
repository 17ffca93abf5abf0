/*
 * Tests how MediaConferenceManager reacts when a media conference is started for a camera uid.
 * share builds a START_MEDIA_CONF management message and sends it through MediaRegistry. Each test
 * then drives the main looper with MediaTestSupport.await until the expected replies have arrived.
 * shareAndWait adds a temporary observer to the manager, collects every message it is notified
 * with, and removes the observer once a message with the awaited command shows up, so no test
 * leaves an observer behind. Every test starts with MediaTestSupport.signIn, which resets the
 * shared registry and cloud state before signing in.
 */
package com.ralvovo.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvovo.manager.MediaServer;
import com.ralvovo.protocol.stack.service.command.constants.types.DeliveryMode;
import com.ralvovo.protocol.stack.service.command.constants.types.ServiceType;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaConferenceManagerTest {
  /**
   * Comes from getInstance, so any observer added here must be deleted again, as shareAndWait does
   * after each wait.
   */
  final MediaConferenceManager manager = MediaConferenceManager.getInstance();

  static void share(String uid) {
    // Message id 1 on the management service, pushed to one recipient; the UID param selects the
    // camera whose conference is started.
    ServiceMessage share = AppConfig.createMessage(1L, ServiceType.MANAGEMENT, DeliveryMode.PUSH_TO_ONE);
    share.setCommand("START_MEDIA_CONF");
    share.addParam("UID", uid);
    share.addParam("SUBJECT", "Front door");
    MediaRegistry.getInstance().send(share);
  }

  /** Shares uid and returns the conference messages that reach the manager's observers. */
  List<ServiceMessage> shareAndWait(String uid, String last) throws Exception {
    // Copy-on-write because the observer may add messages from another thread while the await
    // lambda streams over the list.
    List<ServiceMessage> seen = new CopyOnWriteArrayList<ServiceMessage>();
    Observer conf = (o, data) -> seen.add((ServiceMessage) data);
    manager.addObserver(conf);
    share(uid);
    // Fails the test if no message with command last arrives within about 15 s; messages that
    // arrived before it stay in seen and are returned too.
    assertTrue(MediaTestSupport.await(() -> seen.stream().anyMatch(m -> last.equals(m.getCommand()))));
    manager.deleteObserver(conf);
    return seen;
  }

  @Test
  public void sharedCameraNoticeStartsItsPlayback() throws Exception {
    MediaTestSupport.signIn();
    List<String> acks = new CopyOnWriteArrayList<String>();
    // Records the AGENT_UID of every message that MediaServer notifies while the share is in
    // progress.
    Observer media = (o, data) -> acks.add(((ServiceMessage) data).getValue("AGENT_UID"));
    MediaServer.getInstance().addObserver(media);
    share("2101");
    // The await result is not asserted here; the acks check at the end of the test covers it.
    MediaTestSupport.await(() -> acks.contains("2101"));
    MediaServer.getInstance().deleteObserver(media);

    MediaRegistry registry = MediaRegistry.getInstance();
    assertTrue(MediaConferenceManager.getInstance().isInConference());
    assertTrue(registry.getRemotePlayer().isStreaming("2101"));
    // Exactly one id in the playlist store, so a single share leads to a single stored entry for
    // 2101.
    assertEquals("[2101]", registry.getPlaylistStore().getIds().toString());
    assertTrue(acks.contains("2101"));
  }

  @Test
  public void refusedShareLeavesNoConference() throws Exception {
    MediaTestSupport.signIn();
    // Waits only for START_MEDIA_CONF_ACK and then expects the manager to be outside any
    // conference for uid 2199.
    shareAndWait("2199", "START_MEDIA_CONF_ACK");
    assertFalse(manager.isInConference());
  }

  @Test
  public void repeatedConferenceInfoKeepsOneHost() throws Exception {
    MediaTestSupport.signIn();
    List<ServiceMessage> seen = shareAndWait("2101", "MEDIA_CONF_INFO");
    // Feeds the last MEDIA_CONF_INFO in a second time; the participant count must stay at 1, so a
    // repeated delivery adds no duplicate.
    manager.onCmdReceived(seen.get(seen.size() - 1));
    assertEquals(1, manager.getInProgressConference().getParticipants().size());
  }
}
