/*
 * Holds one RTP media frame and converts it to and from the relay's framed form. encode writes the
 * 5-byte relay header, then a 12-byte RTP header, then the payload. parse reads the same layout
 * back and checks the relay header through RegisterAck.readHeader. Player state, frame count and
 * picture size are plain fields beside the wire data and never go on the wire.
 */
package com.ralvovo.protocol.stack.service.command.data.message;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * A media (RTP) frame: sequence number, timestamp, source (SSRC), payload type and payload, plus
 * what the player adds after decoding (state "buffering"/"decoding", frame count, picture size).
 *
 * On the HBR relay it travels as a frame of type {@link RegisterAck#TYPE_RTP} (see RegisterAck)
 * whose body is an RTP packet, big-endian:
 *   byte 0x80 (version 2), byte payload type (codecType, 0..127), uint16 seq, int32 timestamp,
 *   uint32 ssrc, then the payload.
 */
public class MediaFrame {

  /** RTP header size. */
  public static final int RTP_HEADER_SIZE = 12;

  private int seq;

  private int timestamp;

  private long ssrc;

  private int codecType;

  private byte[] data;

  private String state;

  private int frameCount;

  private int width;

  private int height;

  public MediaFrame(int seq, int timestamp, long ssrc, int codecType, byte[] data) {
    this.seq = seq;
    this.timestamp = timestamp;
    this.ssrc = ssrc;
    this.codecType = codecType;
    this.data = data;
  }

  /** This frame as a relay RTP frame. */
  public ChannelBuffer encode() {
    // A null payload is sent as an empty one, which gives a 17-byte frame: 5 bytes of relay header
    // and 12 of RTP header.
    byte[] payload = data != null ? data : new byte[0];
    ChannelBuffer buf = ChannelBuffers.buffer(RegisterAck.HEADER_SIZE + RTP_HEADER_SIZE + payload.length);
    buf.writeByte(RegisterAck.TYPE_RTP);
    // The length field counts only the body, so a 100-byte payload gives 112.
    buf.writeInt(RTP_HEADER_SIZE + payload.length);
    buf.writeByte(0x80);
    // Only the low seven bits are kept, so a codecType of 130 goes out as 2; the RTP marker bit
    // stays clear.
    buf.writeByte(codecType & 0x7F);
    // writeShort keeps only the low 16 bits of seq, and the cast keeps only the low 32 bits of
    // ssrc.
    buf.writeShort(seq);
    buf.writeInt(timestamp);
    buf.writeInt((int) ssrc);
    buf.writeBytes(payload);
    return buf;
  }

  /** Reads a relay RTP frame. */
  public static MediaFrame parse(ChannelBuffer buf) {
    int length = RegisterAck.readHeader(buf, RegisterAck.TYPE_RTP);
    // A body shorter than 12 bytes cannot hold the RTP header.
    if (length < RTP_HEADER_SIZE) {
      throw new IllegalArgumentException("short rtp frame " + length);
    }
    // Skips the version byte without checking it.
    buf.readByte();
    int codecType = buf.readByte() & 0x7F;
    int seq = buf.readUnsignedShort();
    int timestamp = buf.readInt();
    long ssrc = buf.readUnsignedInt();
    // The payload is every body byte past the RTP header; readHeader has already checked that this
    // many bytes are readable.
    byte[] payload = new byte[length - RTP_HEADER_SIZE];
    buf.readBytes(payload);
    return new MediaFrame(seq, timestamp, ssrc, codecType, payload);
  }

  public int getSeq() {
    return seq;
  }

  public int getTimestamp() {
    return timestamp;
  }

  public long getSsrc() {
    return ssrc;
  }

  public int getCodecType() {
    return codecType;
  }

  public byte[] getData() {
    return data;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public int getFrameCount() {
    return frameCount;
  }

  public void setFrameCount(int frameCount) {
    this.frameCount = frameCount;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
