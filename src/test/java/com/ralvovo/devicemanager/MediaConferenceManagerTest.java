package com.ralvovo.devicemanager;

import static org.junit.Assert.assertEquals;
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

  @Test
  public void sharedCameraNoticeStartsItsPlayback() throws Exception {
    MediaTestSupport.signIn();
    List<String> acks = new CopyOnWriteArrayList<String>();
    Observer media = (o, data) -> acks.add(((ServiceMessage) data).getValue("AGENT_UID"));
    MediaServer.getInstance().addObserver(media);
    ServiceMessage share = AppConfig.createMessage(1L, ServiceType.MANAGEMENT, DeliveryMode.PUSH_TO_ONE);
    share.setCommand("START_MEDIA_CONF");
    share.addParam("UID", "2101");
    share.addParam("SUBJECT", "Front door");
    MediaRegistry.getInstance().send(share);
    MediaTestSupport.await(() -> acks.contains("2101"));
    MediaServer.getInstance().deleteObserver(media);

    MediaRegistry registry = MediaRegistry.getInstance();
    assertTrue(MediaConferenceManager.getInstance().isInConference());
    assertTrue(registry.getRemotePlayer().isStreaming("2101"));
    assertEquals("[2101]", registry.getPlaylistStore().getIds().toString());
    assertTrue(acks.contains("2101"));
  }
}
