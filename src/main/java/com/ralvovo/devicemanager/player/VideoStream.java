/*
 * Adapts the socket client's callbacks for one relay connection into calls on its VideoPlayer.
 * Each call passes this stream, so the player can ignore a stream it has replaced. The client is
 * created in the constructor but opens only on connect(); once connected, the stream registers for
 * its session.
 */
package com.ralvovo.devicemanager.player;

import com.ralvovo.dragon.OGApplication;
import com.ralvovo.protocol.stack.service.command.data.message.MediaFrame;
import com.ralvovo.protocol.stack.service.command.data.message.RegisterAck;
import com.ralvovo.socket.HbrEvent;
import com.ralvovo.socket.HbrSocketClient;
import com.ralvovo.socket.HbrSocketListener;

/**
 * One connection of a VideoPlayer to a media relay: registers for the session and hands the
 * frames to the player, which ignores a stream it has replaced.
 */
class VideoStream implements HbrSocketListener {
  final VideoPlayer player;
  final String host;
  final int port;
  final int sessionId;
  final HbrSocketClient client;

  VideoStream(VideoPlayer player, String host, int port, int sessionId) {
    this.player = player;
    this.host = host;
    this.port = port;
    this.sessionId = sessionId;
    this.client = new HbrSocketClient(host + ":" + port, false);
  }

  void connect() {
    client.connect(host, port, this, false, null);
  }

  @Override
  public void onConnected(String addr) {
    // A missing or non-numeric client uid registers as 0.
    int clientUid = VideoPlayer.parseInt(OGApplication.getInstance().getAppState().clientUid, 0);
    // Registers for the session id taken from the ack as soon as the connection opens; the relay's
    // answer arrives in onRegistered.
    client.getChannel().write(RegisterAck.buildRegisterCmd(clientUid, sessionId));
  }

  @Override
  public void onRegistered(RegisterAck ack) {
    player.onRegistered(this, ack);
  }

  @Override
  public void onMessage(HbrEvent message) {
  }

  @Override
  public void onRtpReceived(MediaFrame rtp) {
    player.onFrame(this, rtp);
  }

  @Override
  public void onDisconnected(String addr, boolean netException) {
    player.onEnded(this, netException);
  }
}
