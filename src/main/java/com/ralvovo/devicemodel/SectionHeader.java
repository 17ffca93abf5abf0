/*
 * Marks a row as a header by overriding isHeader. It uses the one-argument constructor, so every
 * network field stays null.
 */
package com.ralvovo.devicemodel;

/**
 * A section header row of the Wi-Fi list: true = preferred networks, false = scan results.
 */
public class SectionHeader extends WifiAp {

  private static final long serialVersionUID = 1L;

  public SectionHeader(boolean selectable) {
    super(selectable);
  }

  @Override
  public boolean isHeader() {
    return true;
  }
}
