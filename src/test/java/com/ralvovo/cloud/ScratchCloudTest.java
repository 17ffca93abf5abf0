package com.ralvovo.cloud;

import static org.junit.Assert.*;

import com.ralvovo.devicemanager.*;
import com.ralvovo.devicemodel.*;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ScratchCloudTest {
  final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

  @Test
  public void wrongPasswordFails() {
    CloudService.reset();
    try { CloudService.connect("5550100", "nope", null); fail(); } catch (java.io.IOException e) { assertEquals("wrong password", e.getMessage()); }
    try { CloudService.connect("5550199", "secret1", null); fail(); } catch (java.io.IOException e) { assertEquals("unknown user", e.getMessage()); }
  }

  @Test
  public void signInBuildsTreeAndAnswers() throws Exception {
    Observer rec = (o, d) -> { if (d instanceof ServiceMessage) seen.add(((ServiceMessage) d).getCommand() + " " + ((ServiceMessage) d).getBody()); };
    DeviceManager.getInstance().addObserver(rec);
    EventPager.getInstance().addObserver(rec);
    DeviceEventHub.getInstance().addObserver(rec);
    LogManager.getInstance().addObserver(rec);
    IpcamConfigManager.getInstance().addObserver(rec);
    ListStore.getInstance().addObserver(rec);
    MediaTestSupport.signIn();
    DeviceManager dm = DeviceManager.getInstance();
    MediaTestSupport.await(() -> dm.copyDevices().size() == 2);
    ArrayList opus = dm.copyDevices();
    assertEquals(2, opus.size());
    DeviceInfo home = dm.findDevice("1101");
    assertEquals("Home", home.getName());
    assertEquals(1, home.getIpcams().size());
    assertEquals(3, home.getSensors().size());
    assertTrue(OGApplication.getInstance().getAppState().isOwner(home.getOwnerUid()));
    MediaTestSupport.await(() -> dm.findIpcam("2101").getType().contains("home-ap") && dm.findIpcam("2101").getRecordLevel() == 60);
    assertTrue(dm.findIpcam("2101").getType(), dm.findIpcam("2101").getType().contains("home-ap"));
    MediaTestSupport.await(() -> "1".equals(dm.findSensor("3101").getEnableCode()));
    assertEquals("1", dm.findSensor("3101").getEnableCode());
    assertEquals("30", home.getSirenDelay());

    EventSender.getInstance().sendArmMode("1101", "2");
    MediaTestSupport.await(() -> seen.toString().contains("ARM_ON"));
    assertEquals("2", CloudService.state().opu("1101").optString("ARM"));
    ServerCommands.getInstance().sendUserList();
    MediaTestSupport.await(() -> DeviceEventHub.getInstance().getAuthUsers().size() == 2);
    AuthAccount acc = (AuthAccount) DeviceEventHub.getInstance().getAuthUsers().get(0);
    assertEquals(5, acc.getMaxUsers());
    assertEquals(1, acc.getItems().size());
    assertTrue(DeviceEventHub.getInstance().addUser("5550102", "Kim", "Lee", "1101", "1"));
    MediaTestSupport.await(() -> acc.getItems().size() == 2);
    assertEquals(2, acc.getItems().size());

    EventSender.getInstance().requestEvents(20, 1, "1101", "-1");
    MediaTestSupport.await(() -> EventPager.getInstance().getEventLists().size() == 1);
    EventList list = (EventList) EventPager.getInstance().getEventLists().get(0);
    assertEquals(2, list.getEvents().size());
    assertEquals("5002", ((EventItem) list.getEvents().get(0)).getEventId());
    EventSender.getInstance().openEvent("5001");
    EventSender.getInstance().requestSnapshot("5001", "2101", 1, 1);
    MediaTestSupport.await(() -> EventPager.getInstance().hasSnapshot("5001", "2101"));
    assertEquals(1, EventPager.getInstance().getEventItems().size());
    assertTrue(EventPager.getInstance().getSnapshot("5001", "2101").length > 50);
    EventSender.getInstance().queryEvents("1101", 1, "1714521600000", "1714608000000");
    MediaTestSupport.await(() -> EventPager.getInstance().getQueryResult() != null);
    assertEquals(1, EventPager.getInstance().getQueryResult().getEvents().size());

    RequestManager.getInstance().requestLogs("1101", 20, "0");
    MediaTestSupport.await(() -> LogManager.getInstance().getLogs().size() == 1);
    OpuHistory log = (OpuHistory) LogManager.getInstance().getLogs().get(0);
    assertEquals("6", log.getTotalCount());
    assertEquals("STAY", ((HistoryEvent) log.getEvents().get(0)).getCode());

    IpcamConfigManager.getInstance().requestWifiList("2101");
    MediaTestSupport.await(() -> IpcamConfigManager.getInstance().getWifiAps().size() == 2);
    assertEquals(2, IpcamConfigManager.getInstance().getWifiAps().size());

    CloudService.current().send(CloudService.msg("ACTIVATE", "SN", "CAM2102", "OPU_UID", "1101"));
    MediaTestSupport.await(() -> dm.findIpcam("2102") != null);
    assertNotNull(dm.findIpcam("2102"));
    CloudService.current().send(CloudService.msg("ACTIVATE", "SN", "BAD"));
    MediaTestSupport.await(() -> seen.toString().contains("ADD_DEVICES"));
    Thread.sleep(500);
    System.out.println("SEEN:\n" + String.join("\n", seen));
  }
}
