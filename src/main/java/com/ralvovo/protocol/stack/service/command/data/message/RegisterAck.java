/*
 * Defines the relay frame layout and builds and reads the register exchange. A client sends the
 * 13-byte frame from buildRegisterCmd, and the relay answers with a 14-byte ack that parse turns
 * into a RegisterAck. readHeader is the common check for every parse, here and in MediaFrame: it
 * consumes the 5-byte header, rejects a wrong type or a bad length, and returns the body length.
 * frameType peeks at the type without moving the reader index, so a caller can choose the parser
 * first.
 */
package com.ralvovo.protocol.stack.service.command.data.message;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * The HBR (speed-test relay) register acknowledgement, and the byte layout of the relay frames.
 *
 * Every relay frame, big-endian:
 *   [type: 1 byte][length: 4 bytes, size of the body][body: length bytes]
 * (netty's LengthFieldBasedFrameDecoder(max, 1, 4, 0, 0) cuts a stream into these frames.)
 * Bodies:
 *   TYPE_REGISTER     (1): clientUid int32, bindId int32                  (client -> relay)
 *   TYPE_REGISTER_ACK (2): clientUid int32, bindId int32, status int8 (0 = ok)  (relay -> client)
 *   TYPE_RTP          (3): an RTP packet, see {@link MediaFrame}             (relay -> client)
 * The parse methods read one whole frame from the reader index and move the index past it.
 */
public class RegisterAck {

  public static final byte TYPE_REGISTER = 1;

  public static final byte TYPE_REGISTER_ACK = 2;

  public static final byte TYPE_RTP = 3;

  /** Type byte plus length field. */
  public static final int HEADER_SIZE = 5;

  private final int clientUid;

  private final int bindId;

  private final int status;

  public RegisterAck(int clientUid, int bindId, int status) {
    this.clientUid = clientUid;
    this.bindId = bindId;
    this.status = status;
  }

  public int getStatus() {
    return status;
  }

  /** The register command a client sends on connect. */
  public static ChannelBuffer buildRegisterCmd(int clientUid, int bindId) {
    // Allocates 5 header bytes plus two 4-byte ints.
    ChannelBuffer buf = ChannelBuffers.buffer(HEADER_SIZE + 8);
    buf.writeByte(TYPE_REGISTER);
    buf.writeInt(8);
    buf.writeInt(clientUid);
    buf.writeInt(bindId);
    return buf;
  }

  /** Reads a register command: {clientUid, bindId}. */
  public static int[] parseRegisterCmd(ChannelBuffer buf) {
    readHeader(buf, TYPE_REGISTER);
    int clientUid = buf.readInt();
    int bindId = buf.readInt();
    return new int[] {clientUid, bindId};
  }

  /** This ack as a relay frame. */
  public ChannelBuffer encode() {
    ChannelBuffer buf = ChannelBuffers.buffer(HEADER_SIZE + 9);
    buf.writeByte(TYPE_REGISTER_ACK);
    buf.writeInt(9);
    buf.writeInt(clientUid);
    buf.writeInt(bindId);
    // writeByte keeps the low 8 bits of status, and parse reads that byte back as signed, so a
    // status above 127 comes back negative.
    buf.writeByte(status);
    return buf;
  }

  /** Reads a register ack frame. */
  public static RegisterAck parse(ChannelBuffer buf) {
    readHeader(buf, TYPE_REGISTER_ACK);
    int clientUid = buf.readInt();
    int bindId = buf.readInt();
    return new RegisterAck(clientUid, bindId, buf.readByte());
  }

  /** Type of the frame at the reader index (not consumed). */
  public static byte frameType(ChannelBuffer buf) {
    // getByte reads at an absolute index and, unlike readByte, leaves the reader index in place.
    return buf.getByte(buf.readerIndex());
  }

  /** Reads the header of a frame of the given type; returns the body length. */
  static int readHeader(ChannelBuffer buf, byte type) {
    byte got = buf.readByte();
    if (got != type) {
      throw new IllegalArgumentException("frame type " + got + ", expected " + type);
    }
    int length = buf.readInt();
    // A negative length, or one longer than the bytes still readable, is rejected before any body
    // byte is read; for example, a length of 9 with 8 bytes left throws.
    if (length < 0 || length > buf.readableBytes()) {
      throw new IllegalArgumentException("bad frame length " + length);
    }
    return length;
  }

  @Override
  public String toString() {
    return "RegisterAck clientUid=" + clientUid + " bindId=" + bindId + " status=" + status;
  }
}
