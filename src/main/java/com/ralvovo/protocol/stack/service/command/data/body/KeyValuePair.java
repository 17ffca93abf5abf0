/*
 * Immutable key/value entry of a message body. toString writes it as key=value, for example
 * "UID=7", and prints "null" for a missing part.
 */
package com.ralvovo.protocol.stack.service.command.data.body;

/**
 * One entry of a message body.
 */
public class KeyValuePair {

  private final String key;

  private final String value;

  public KeyValuePair(String key, String value) {
    this.key = key;
    this.value = value;
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return key + "=" + value;
  }
}
