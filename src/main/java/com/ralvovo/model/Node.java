/*
 * Node id with an ordered list of command names, filled by appending.
 */
package com.ralvovo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A gateway node: its open id and the commands it offers (e.g. "DELTNODE").
 */
public class Node {

  private final String openId;
  private final List<String> commands = new ArrayList<String>();

  public Node(String openId) {
    this.openId = openId;
  }

  public String getOpenId() {
    return openId;
  }

  public void addCommand(String command) {
    commands.add(command);
  }

  /**
   * Matches the command exactly, with case. Duplicates have no effect on the result.
   */
  public boolean hasCommand(String command) {
    return commands.contains(command);
  }
}
