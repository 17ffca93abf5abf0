package com.ralvovo.protocol.stack.service.command.constants.types;

/**
 * How an outgoing message is delivered (given to AppConfig.createMessage).
 */
public enum DeliveryMode {
  /** Pushed to one receiver. */
  PUSH_TO_ONE,
  /** Pushed to one receiver at once. */
  PUSH_TO_ONE_IMMED,
  /** Speed-test traffic. */
  SPEED_TEST
}
