/*
 * Holds the type byte and raw body of a relay frame that the handler does not parse itself.
 */
package com.ralvovo.socket;

/**
 * A relay frame that is neither a register ack nor an RTP frame: its type and its body bytes.
 */
public class HbrEvent {

  final int type;

  final byte[] data;

  HbrEvent(int type, byte[] data) {
    this.type = type;
    this.data = data;
  }
}
