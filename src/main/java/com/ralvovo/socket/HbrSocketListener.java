/*
 * Receives an HbrSocketClient's connection state and decoded relay frames. The calls come from
 * netty's I/O threads, so slow work inside them delays the reading of further frames.
 */
package com.ralvovo.socket;

import com.ralvovo.protocol.stack.service.command.data.message.MediaFrame;
import com.ralvovo.protocol.stack.service.command.data.message.RegisterAck;

/**
 * Callbacks of an {@link HbrSocketClient}: connection state and the frames read from the relay.
 * They run on the socket's I/O thread.
 */
public interface HbrSocketListener {

  void onConnected(String addr);

  /** netException is true when the connection failed or was lost, false after close(). */
  void onDisconnected(String addr, boolean netException);

  void onRegistered(RegisterAck ack);

  void onMessage(HbrEvent message);

  void onRtpReceived(MediaFrame rtp);
}
