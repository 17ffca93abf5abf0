package com.ralvovo.protocol.stack.service.command.constants.types;

/**
 * Service class of an outgoing message (given to AppConfig.createMessage).
 */
public enum ServiceType {
  /** User and profile management requests. */
  MANAGEMENT,
  /** Basic requests (speed test). */
  BASIC
}
