/*
 * Sits at the end of the relay pipeline, after the frame decoder, and dispatches each whole frame
 * by its type byte. Register acks and RTP frames are parsed, and any other type is passed on raw
 * as an HbrEvent. Connection events update the owning client, and an exception closes the channel,
 * so the close path reports the disconnect once.
 */
package com.ralvovo.socket;

import com.ralvovo.protocol.stack.service.command.data.message.MediaFrame;
import com.ralvovo.protocol.stack.service.command.data.message.RegisterAck;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/** Turns channel events and relay frames into HbrSocketListener calls. */
class HbrChannelHandler extends SimpleChannelUpstreamHandler {

  final HbrSocketClient client;

  HbrChannelHandler(HbrSocketClient client) {
    this.client = client;
  }

  @Override
  public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
    // Stores the channel on the client before telling the listener, so the listener can already
    // use getChannel.
    client.setChannel(e.getChannel());
    client.log("connected " + client.endpoint);
    client.listener.onConnected(client.endpoint);
  }

  @Override
  public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
    ChannelBuffer frame = (ChannelBuffer) e.getMessage();
    byte type = RegisterAck.frameType(frame);
    if (type == RegisterAck.TYPE_REGISTER_ACK) {
      client.listener.onRegistered(RegisterAck.parse(frame));
    } else if (type == RegisterAck.TYPE_RTP) {
      client.listener.onRtpReceived(MediaFrame.parse(frame));
    } else {
      // For unknown types the 5-byte header is skipped; the decoder delivers exactly one frame, so
      // everything left is the body.
      frame.skipBytes(RegisterAck.HEADER_SIZE);
      byte[] body = new byte[frame.readableBytes()];
      frame.readBytes(body);
      client.listener.onMessage(new HbrEvent(type, body));
    }
  }

  @Override
  public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
    client.log("error " + client.endpoint + ": " + e.getCause());
    // Closing triggers channelClosed, which reports the disconnect.
    e.getChannel().close();
  }

  @Override
  public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
    client.reportDisconnected();
  }
}
