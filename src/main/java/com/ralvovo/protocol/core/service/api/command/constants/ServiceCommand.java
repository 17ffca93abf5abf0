/*
 * Constants for reading the retention days message. STATUS_VIDEO_DAYS matches the command name,
 * and PROP_DAYS is the body key to read.
 */
package com.ralvovo.protocol.core.service.api.command.constants;

/**
 * Command and key names of service messages.
 */
public final class ServiceCommand {

  /** The video retention days message (the SAVE_DAYS command). */
  public static final String STATUS_VIDEO_DAYS = "SAVE_DAYS";

  /** Key of the days value in it (the same key as MessageKeys.SAVE_DAYS). */
  public static final String PROP_DAYS = "DAYS";

  private ServiceCommand() {
  }
}
