package com.ralvovo.protocol.stack.service.command.data.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralvovo.protocol.stack.service.command.data.body.KeyValuePair;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.junit.Test;

import java.util.List;

public class ServiceMessageTest {

  @Test
  public void bodyKeepsOrderAndDuplicatesAndAnswersMissingKeyWithNull() {
    ServiceMessage msg = new ServiceMessage();
    msg.putValue("OPU_NAME", "A");
    msg.addParam("UPGRADE_ITEM", "x");
    msg.addParam("UPGRADE_ITEM", "y");

    List<KeyValuePair> pairs = msg.getBody().getPairs();
    assertEquals(3, pairs.size());
    assertEquals("UPGRADE_ITEM", pairs.get(2).getKey());
    assertEquals("y", pairs.get(2).getValue());
    assertEquals("x", msg.getValue("UPGRADE_ITEM"));
    assertNull(msg.getParam("MISSING"));
  }

  @Test
  public void relayFramesReadBackWhatWasWritten() {
    // Register command, ack and RTP frame arrive back to back on one stream.
    ChannelBuffer stream = ChannelBuffers.dynamicBuffer();
    stream.writeBytes(RegisterAck.buildRegisterCmd(1234, -7));
    stream.writeBytes(new RegisterAck(1234, -7, 0).encode());
    stream.writeBytes(new MediaFrame(65535, -2, 0xFFFFFFF0L, 100, new byte[] {1, 2, 3}).encode());

    assertArrayEquals(new int[] {1234, -7}, RegisterAck.parseRegisterCmd(stream));
    assertEquals(RegisterAck.TYPE_REGISTER_ACK, RegisterAck.frameType(stream));
    RegisterAck ack = RegisterAck.parse(stream);
    assertEquals(-7, ack.getBindId());
    assertEquals(0, ack.getStatus());
    MediaFrame frame = MediaFrame.parse(stream);
    assertEquals(65535, frame.getSeq());
    assertEquals(-2, frame.getTimestamp());
    assertEquals(0xFFFFFFF0L, frame.getSsrc());
    assertEquals(100, frame.getCodecType());
    assertArrayEquals(new byte[] {1, 2, 3}, frame.getData());
    assertEquals(0, stream.readableBytes());
  }
}
