/*
 * Builds each connection's pipeline: a length-field decoder that assembles whole relay frames,
 * followed by an HbrChannelHandler bound to the client.
 */
package com.ralvovo.socket;

import com.ralvovo.protocol.stack.service.command.data.message.RegisterAck;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

/** Cuts the stream into relay frames (1 type byte, 4 length bytes, body) and hands them on. */
class HbrPipelineFactory implements ChannelPipelineFactory {

  private static final int MAX_FRAME = 4 * 1024 * 1024;

  final HbrSocketClient client;

  HbrPipelineFactory(HbrSocketClient client) {
    this.client = client;
  }

  @Override
  public ChannelPipeline getPipeline() {
    // The length field starts at offset 1 and is 4 bytes long, with no adjustment and nothing
    // stripped, so each frame keeps its 5-byte header; a frame longer than MAX_FRAME raises a
    // decoder error.
    return Channels.pipeline(new LengthFieldBasedFrameDecoder(MAX_FRAME, 1, 4, 0, 0),
        new HbrChannelHandler(client));
  }
}
