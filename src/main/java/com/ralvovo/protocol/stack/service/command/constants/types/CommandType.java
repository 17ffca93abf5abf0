/*
 * Enum of every command and body key name this client recognises. Each constant has an optional
 * wire name that replaces its Java name. Commands and keys share one namespace, so a given string
 * resolves to the same constant in either role.
 */
package com.ralvovo.protocol.stack.service.command.constants.types;

/**
 * Command names and body key names of service messages. The wire name of each constant is its
 * own name, except OPU_3G_STATUS ("3G_STATUS"). Unknown names map to UNKNOWN.
 */
public enum CommandType {
  /** Not a known name. */
  UNKNOWN(null),
  /** 3G status of an OPU. */
  OPU_3G_STATUS("3G_STATUS"),
  // commands
  ACTIVATION_STATUS(null),
  ADD_DEVICES(null),
  AUDIO_CONFIG_INFO(null),
  BACKUP_ENABLE_STATUS(null),
  BACKUP_STATUS(null),
  BATTERY_REMINDER(null),
  CONF_NOTICE(null),
  CONNECT_STATUS(null),
  DEVICE_CONFIG(null),
  ERROR(null),
  IPDLIST(null),
  IPD_UPGRADE_NOTICE(null),
  IPD_UPGRADE_PROCESSING(null),
  IPD_UPGRADE_REPORT(null),
  MEDIA_CONF_INFO(null),
  MEDIA_CONF_LIST(null),
  MEDIA_FUNC_REPORT(null),
  MESSAGE(null),
  PUBLIC_STATUS(null),
  RECORD_STATUS(null),
  REMOVE_DEVICE(null),
  RENAME_DEVICE(null),
  REQUEST_UPGRADE_IPD_LIST_ACK(null),
  SAVE_DAYS(null),
  SENSOR_CONFIG(null),
  SERVICE_POLICY(null),
  SIREN_DELAY(null),
  START_BACKUP_ACK(null),
  START_MEDIA_CONF_ACK(null),
  UPGRADABLE_IPD_ACK(null),
  UPGRADE_NOTICE(null),
  VIDEO_ABILITY_INFO(null),
  VIDEO_CONFIG_INFO(null),
  VIEWABLE_STATUS(null),
  WDR_LEVEL(null),
  WS_INFO(null),
  // body keys
  ARM(null),
  ARMSTATE(null),
  CDA_STATUS(null),
  DEVICE_UID(null),
  DISPLAYNAME(null),
  FUNCTION(null),
  FUNCTION_CODE(null),
  GRID_ORDER(null),
  IPCAM_UID(null),
  IV(null),
  KEY(null),
  LINESTATE(null),
  LOCAL_RECORDING(null),
  MODE(null),
  OPU_SN(null),
  OPU_UID(null),
  OWNER_UID(null),
  PERIOD(null),
  PLAN_STATUS(null),
  SENSOR_UID(null),
  STANDARD_LAST_TRIGGER_TIME(null),
  STATUS(null),
  TIMEZONE(null),
  TYPE_ID(null),
  TYPE_NAME(null),
  VALUE(null);

  /**
   * Set only where the wire name differs from the constant's name.
   */
  private final String wireName;

  CommandType(String wireName) {
    this.wireName = wireName;
  }

  /** The name on the wire. */
  public String getWireName() {
    // UNKNOWN therefore reports "UNKNOWN", even though fromName never matches that string to it.
    return wireName != null ? wireName : name();
  }

  /** Constant of a wire name (a command or a body key); UNKNOWN for any other name. */
  public static CommandType fromName(String name) {
    if (name != null) {
      // values() builds a new array on each call, so every lookup copies and scans the whole enum.
      for (CommandType type : values()) {
        // UNKNOWN is skipped, so it is only ever the fallback. Matching is exact and
        // case-sensitive: "3G_STATUS" gives OPU_3G_STATUS, while "OPU_3G_STATUS" and "ipdlist"
        // give UNKNOWN.
        if (type != UNKNOWN && type.getWireName().equals(name)) {
          return type;
        }
      }
    }
    // Null and unrecognised names both end here, so callers never get null back.
    return UNKNOWN;
  }

  /** Same as {@link #fromName(String)}. */
  public static CommandType fromCommand(String name) {
    return fromName(name);
  }
}
