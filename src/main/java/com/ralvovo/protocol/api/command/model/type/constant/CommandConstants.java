/*
 * Constants for device control commands. A type and a value are sent as a pair, for example
 * OPENER_ACTION with TRIGGER.
 */
package com.ralvovo.protocol.api.command.model.type.constant;

/**
 * Control types and values of a device control command (CommandSender.sendCommand).
 */
public final class CommandConstants {

  /** Control type: set a dimmer level (the value is the level). */
  public static final String DIMMER_LEVEL = "DIMMER_LEVEL";

  /** Control type: an opener (garage/door) action. */
  public static final String OPENER_ACTION = "OPENER_ACTION";

  /** Control value that triggers the opener. */
  public static final String OPENER_TRIGGER = "TRIGGER";

  /**
   * Private, so the holder is never instantiated.
   */
  private CommandConstants() {
  }
}
