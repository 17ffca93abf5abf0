/*
 * Immutable pair of an agent's display name and its backup status message, both kept as given to
 * the constructor.
 */
package com.ralvovo.devicemodel;

/**
 * The backup status line of one agent (OPU or camera).
 */
public class BackupStatusItem {

  private final String name;
  private final String message;

  public BackupStatusItem(String name, String message) {
    this.name = name;
    this.message = message;
  }

  public String getName() {
    return name;
  }

  public String getMessage() {
    return message;
  }
}
