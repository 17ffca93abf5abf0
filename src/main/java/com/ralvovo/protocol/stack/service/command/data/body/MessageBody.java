/*
 * Keeps a message's key/value pairs in one mutable list. add appends to it, and getValue searches
 * it from the front, so when a key repeats the earliest pair wins.
 */
package com.ralvovo.protocol.stack.service.command.data.body;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a message: its key/value pairs in arrival order, duplicates kept.
 */
public class MessageBody {

  private final List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();

  /**
   * Returns the live list itself, so changes made through it show up in getValue and toString.
   */
  public List<KeyValuePair> getPairs() {
    return pairs;
  }

  /** Appends a pair. */
  public void add(String key, String value) {
    pairs.add(new KeyValuePair(key, value));
  }

  /** Value of the first pair with this key, null when absent. */
  public String getValue(String key) {
    for (KeyValuePair pair : pairs) {
      // A pair with a null key never matches, and a null key argument matches no pair.
      if (pair.getKey() != null && pair.getKey().equals(key)) {
        return pair.getValue();
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return pairs.toString();
  }
}
