/*
 * One row of a Wi-Fi list. Real access points carry their fields as strings. The one-argument
 * constructor builds a row with null fields, used for the "other network" row and, through
 * SectionHeader, for headers. isHeader tells headers apart, and the flags are handed back as raw
 * strings for callers to compare.
 */
package com.ralvovo.devicemodel;

import java.io.Serializable;

/**
 * A Wi-Fi access point known to a camera or OPU. Flags are "1"/"0" strings. A WifiAp with no
 * SSID is the "other network" row.
 */
public class WifiAp implements Serializable {

  private static final long serialVersionUID = 1L;

  /** Hides the divider of every section header. */
  public static boolean dividerHidden;

  private String ssid;
  private String bssid;
  private String signal;
  private String securityFlag;
  private String connectedFlag;
  private String defaultFlag;
  /**
   * Final and set by both constructors; on a header it tells the preferred section from the scan
   * results.
   */
  private final boolean selectable;

  /** The "other network" row. */
  public WifiAp(boolean selectable) {
    this.selectable = selectable;
  }

  public WifiAp(String ssid, String bssid, String signal, String securityFlag, String connectedFlag,
      String defaultFlag, boolean selectable) {
    this.ssid = ssid;
    this.bssid = bssid;
    this.signal = signal;
    this.securityFlag = securityFlag;
    this.connectedFlag = connectedFlag;
    this.defaultFlag = defaultFlag;
    this.selectable = selectable;
  }

  public String getSsid() {
    return ssid;
  }

  public String getName() {
    // Same value as getSsid, so it is null for the "other network" row and for headers.
    return ssid;
  }

  public String getBssid() {
    return bssid;
  }

  /** Signal strength, numeric. */
  public String getSignal() {
    return signal;
  }

  public String getSecurityFlag() {
    return securityFlag;
  }

  /** The network the device is connected to now. */
  public String getConnectedFlag() {
    return connectedFlag;
  }

  /** The default (home) AP. */
  public String isDefault() {
    // Returns the raw flag string, e.g. "1" or "0", not a boolean.
    return defaultFlag;
  }

  public boolean isHeader() {
    return false;
  }

  /** An entry of the preferred (saved) list; on a header: the preferred-section header. */
  public boolean isSelectable() {
    return selectable;
  }
}
