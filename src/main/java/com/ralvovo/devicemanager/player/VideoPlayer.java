/*
 * Plays one event's recorded video at a time. play() resets the shared state, subscribes to
 * MediaServer and sends START_FILE_MEDIA. update() turns the matching ack into a VideoStream, and
 * that stream's callbacks feed onRegistered, onFrame and onEnded. The stream field marks the
 * current connection, and every callback compares against it, so a replaced or stopped stream is
 * ignored. Shared fields are guarded by the player's monitor, while sends, status notifications
 * and observer calls all run outside it.
 */
package com.ralvovo.devicemanager.player;

import android.util.Log;

import com.ralvovo.devicemanager.AppConfig;
import com.ralvovo.devicemanager.MediaRegistry;
import com.ralvovo.manager.MediaServer;
import com.ralvovo.protocol.stack.service.command.constants.types.DeliveryMode;
import com.ralvovo.protocol.stack.service.command.constants.types.ServiceType;
import com.ralvovo.protocol.stack.service.command.data.message.MediaFrame;
import com.ralvovo.protocol.stack.service.command.data.message.RegisterAck;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Plays the recorded video of an event. play() asks the cloud for it (START_FILE_MEDIA); the ack
 * (START_FILE_MEDIA_ACK, passed on by MediaServer) names a media relay, which streams the video
 * as RTP frames once registered (VideoStream). Observers get MediaFrames: as each frame arrives,
 * a "buffering" frame with its timestamp and the count so far; then, once the first PREBUFFER
 * frames are in, every video frame in order as "decoding". Status codes (PlayerSource.STATUS_*, or
 * the ack's error STATUS) go to the storage listeners.
 */
public class VideoPlayer extends Observable implements Observer {

  private static final String TAG = VideoPlayer.class.getSimpleName();

  /** Frames held before decoding starts. */
  static final int PREBUFFER = 2;

  private String opuId;

  /**
   * The ids of the current request, which send() passes as parameters; a non-null eventId also
   * marks a request in progress, from play() until stop() finishes.
   */
  private String eventId;

  private String ipcamId;

  /** The relay connection of the current video, null before its ack. */
  private VideoStream stream;

  /**
   * Frames held until PREBUFFER are in; emptied when decoding starts, when the stream ends, and by
   * play() and release().
   */
  private final ArrayList<MediaFrame> buffered = new ArrayList<MediaFrame>();

  /**
   * Frames received on the current stream, 1-based as stamped on each frame; reset by play().
   */
  private int frameCount;

  private boolean decoding;

  /** Starts the video of the event, stopping the one before. */
  public void play(String opuId, String eventId, String ipcamId) {
    // stop() runs first so the previous request is ended with STOP_FILE_MEDIA under its own ids
    // before they are overwritten.
    stop();
    synchronized (this) {
      this.opuId = opuId;
      this.eventId = eventId;
      this.ipcamId = ipcamId;
      frameCount = 0;
      decoding = false;
      buffered.clear();
    }
    // Subscribing after the fields are set lets an arriving ack be matched against the new
    // eventId.
    MediaServer.getInstance().addObserver(this);
    send("START_FILE_MEDIA");
    MediaRegistry.getInstance().notifyStatus(ipcamId, PlayerSource.STATUS_REQUESTED);
  }

  /** Stops the video and asks the cloud to end it. */
  public void stop() {
    // Unsubscribing first keeps a late ack from opening a stream for the request being stopped.
    MediaServer.getInstance().deleteObserver(this);
    VideoStream old;
    boolean requested;
    // The stream is detached under the lock and closed outside it; once stream is null, every
    // callback from the old connection is rejected.
    synchronized (this) {
      old = stream;
      stream = null;
      requested = eventId != null;
    }
    if (old != null) {
      old.client.close();
    }
    // STOP_FILE_MEDIA goes out only when a request was made, so stop() before any play(), or a
    // second stop(), sends nothing.
    if (requested) {
      send("STOP_FILE_MEDIA");
    }
    // eventId is cleared only after the send, because send() reads it as a parameter.
    synchronized (this) {
      eventId = null;
    }
  }

  /** Stops and drops the frames held. */
  public void release() {
    stop();
    synchronized (this) {
      buffered.clear();
    }
  }

  private void send(String command) {
    ServiceMessage message = AppConfig.createMessage(1L, ServiceType.MANAGEMENT, DeliveryMode.PUSH_TO_ONE);
    message.setCommand(command);
    // The three ids are read together under the lock so one message never mixes two requests.
    synchronized (this) {
      message.addParam("OPU_UID", opuId);
      message.addParam("EVENT_ID", eventId);
      message.addParam("IPCAM_UID", ipcamId);
    }
    MediaRegistry.getInstance().send(message);
  }

  /** The ack of the request: connects to the relay it names, or reports its error status. */
  @Override
  public void update(Observable observable, Object data) {
    // Every MediaServer notification arrives here and all but START_FILE_MEDIA_ACK are ignored;
    // the cast expects ServiceMessage data.
    ServiceMessage msg = (ServiceMessage) data;
    if (!"START_FILE_MEDIA_ACK".equals(msg.getCommand())) {
      return;
    }
    // A missing or unparsable STATUS becomes -1 and is reported as an error.
    int status = parseInt(msg.getValue("STATUS"), -1);
    VideoStream next = null;
    synchronized (this) {
      // Acks for another event, acks after stop(), and a duplicate ack after a stream was opened
      // are dropped, so only one connection per request is made.
      if (eventId == null || !eventId.equals(msg.getValue("EVENT_ID")) || stream != null) {
        return;
      }
      if (status == 200) {
        stream = new VideoStream(this, msg.getValue("MEDIA_IP"), parseInt(msg.getValue("MEDIA_PORT"), 0),
            parseInt(msg.getValue("SESSION_ID"), 0));
        next = stream;
      }
    }
    if (next != null) {
      next.connect();
    } else {
      // Any status but 200 goes to the listeners unchanged, under the camera id the ack carries.
      MediaRegistry.getInstance().notifyStatus(msg.getValue("IPCAM_UID"), status);
    }
  }

  synchronized boolean isCurrent(VideoStream from) {
    return from == stream;
  }

  void onRegistered(VideoStream from, RegisterAck ack) {
    if (isCurrent(from)) {
      // A register status of 0 is reported as playing; any other value is passed on as it is.
      MediaRegistry.getInstance().notifyStatus(ipcamId,
          ack.getStatus() == 0 ? PlayerSource.STATUS_PLAYING : ack.getStatus());
    }
  }

  /**
   * Example with PREBUFFER 2: frame 1 is held; frame 2 fills the buffer, so frames 1 and 2 go out
   * as decoding; from frame 3 each frame goes out at once. A buffering status is published for
   * every frame.
   */
  void onFrame(VideoStream from, MediaFrame rtp) {
    MediaFrame status;
    ArrayList<MediaFrame> ready = new ArrayList<MediaFrame>();
    synchronized (this) {
      if (from != stream) {
        return;
      }
      frameCount++;
      rtp.setFrameCount(frameCount);
      // The status copy carries the header fields but a null payload, so observers get progress
      // without the video data.
      status = new MediaFrame(rtp.getSeq(), rtp.getTimestamp(), rtp.getSsrc(), rtp.getCodecType(), null);
      status.setFrameCount(frameCount);
      status.setState("buffering");
      if (decoding) {
        ready.add(rtp);
      } else {
        buffered.add(rtp);
        if (buffered.size() >= PREBUFFER) {
          decoding = true;
          ready.addAll(buffered);
          buffered.clear();
        }
      }
    }
    // Published after the lock is released; the buffering status always comes before the frames it
    // made ready.
    publish(status);
    for (MediaFrame frame : ready) {
      frame.setState("decoding");
      publish(frame);
    }
  }

  /** The relay closed the stream: frames still held are decoded, and the end is reported. */
  void onEnded(VideoStream from, boolean netException) {
    ArrayList<MediaFrame> ready;
    int frames;
    String id;
    synchronized (this) {
      if (from != stream) {
        return;
      }
      // Frames held here belong to a stream that ended before PREBUFFER was reached; they are
      // flushed before the end is reported.
      ready = new ArrayList<MediaFrame>(buffered);
      buffered.clear();
      frames = frameCount;
      id = ipcamId;
    }
    for (MediaFrame frame : ready) {
      frame.setState("decoding");
      publish(frame);
    }
    Log.i(TAG, "video of " + id + " ended after " + frames + " frames");
    // A network failure before any frame is reported as a network error; after at least one frame,
    // even a network failure reports STATUS_ENDED.
    MediaRegistry.getInstance().notifyStatus(id,
        frames == 0 && netException ? PlayerSource.STATUS_NETWORK_ERROR : PlayerSource.STATUS_ENDED);
  }

  private void publish(MediaFrame frame) {
    // Observable notifies only after setChanged(), so each frame is marked first.
    setChanged();
    notifyObservers(frame);
  }

  /**
   * Returns fallback for null or non-numeric text, since Integer.parseInt throws for both.
   */
  static int parseInt(String text, int fallback) {
    try {
      return Integer.parseInt(text);
    } catch (Exception e) {
      return fallback;
    }
  }
}
