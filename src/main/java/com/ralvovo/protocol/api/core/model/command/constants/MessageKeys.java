/*
 * Constant body key names. Note that SAVE_DAYS holds the key "DAYS", not the name of the SAVE_DAYS
 * command.
 */
package com.ralvovo.protocol.api.core.model.command.constants;

/**
 * Body key names of service messages.
 */
public final class MessageKeys {

  /** Repeated key of UPGRADABLE_IPD_ACK / IPD_UPGRADE_REPORT: one upgradable item. */
  public static final String UPGRADE_ITEM = "UPGRADE_ITEM";

  /** Key of the video retention days in SAVE_DAYS. */
  public static final String SAVE_DAYS = "DAYS";

  /** Key of the web-service host in WS_INFO. */
  public static final String WS_DOMAIN = "WS_DOMAIN";

  /**
   * Private, so the holder is never instantiated.
   */
  private MessageKeys() {
  }
}
