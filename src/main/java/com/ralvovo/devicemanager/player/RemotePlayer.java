/*
 * Tracks live camera streams as device id to start time, under this object's lock. start records
 * or restarts a stream, stop forgets it and sends STOP_MEDIA through MediaRegistry, and release
 * stops every stream. Metrics and status text come from PlayerSource.
 */
package com.ralvovo.devicemanager.player;

import com.ralvovo.devicemanager.AppConfig;
import com.ralvovo.devicemanager.MediaRegistry;
import com.ralvovo.protocol.stack.service.command.constants.types.DeliveryMode;
import com.ralvovo.protocol.stack.service.command.constants.types.ServiceType;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The live streams of cameras, by device id. The camera is asked to stream by
 * DeviceCommandSender.prepareStart (START_MEDIA); this session records the stream from then on
 * and asks the camera to stop (STOP_MEDIA).
 */
public class RemotePlayer extends PlayerSource {

  /** Device id to the time its stream started. */
  private final Map<String, Long> streams = new LinkedHashMap<String, Long>();

  /** Uid of the host of the conference being watched. */
  private String conferenceHost;

  public synchronized boolean isStreaming(String id) {
    return streams.containsKey(id);
  }

  /** Milliseconds since the stream started, 0 when it is not streaming. */
  public synchronized long getProgress(String id) {
    Long started = streams.get(id);
    // E.g. a stream started at 10 000 ms and read at 12 500 ms gives 2500.
    return started == null ? 0 : System.currentTimeMillis() - started;
  }

  /** A copy, so callers may stop streams while walking it. */
  public synchronized Collection getIds() {
    return new ArrayList<String>(streams.keySet());
  }

  /**
   * Records the stream of id; a stream already running is restarted only when restart is set.
   * The schedule went to the camera and the playlist store; it does not change the session.
   */
  public synchronized void start(String id, boolean restart, String schedule) {
    // Without restart, a second start keeps the first start time, so getProgress keeps counting
    // from the first start.
    if (restart || !streams.containsKey(id)) {
      streams.put(id, System.currentTimeMillis());
    }
  }

  /** Ends the stream of id and asks the camera to stop it. */
  public void stop(Object ctx, String id) {
    synchronized (this) {
      // STOP_MEDIA is sent only for a stream that was recorded, so stopping twice or stopping an
      // unknown id sends nothing.
      if (streams.remove(id) == null) {
        return;
      }
    }
    // The message is built and sent after the lock is released, so sending happens without holding
    // this player's lock.
    ServiceMessage message = AppConfig.createMessage(1L, ServiceType.MANAGEMENT, DeliveryMode.PUSH_TO_ONE);
    message.setCommand("STOP_MEDIA");
    message.addParam("AGENT_UID", id);
    MediaRegistry.getInstance().send(message);
  }

  /** Forgets every stream without asking the cameras. */
  public synchronized void clear() {
    streams.clear();
    conferenceHost = null;
  }

  /** Stops every stream. */
  public void release() {
    // Walks a copy from getIds, because stop removes entries from the map; each stopped stream
    // sends its own STOP_MEDIA.
    for (Object id : getIds()) {
      stop(null, (String) id);
    }
    // clear then also drops conferenceHost and any stream started while the loop ran.
    clear();
  }

  public synchronized void updateParticipant(String uid) {
    conferenceHost = uid;
  }
}
