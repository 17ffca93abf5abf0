/*
 * Named group of hotlines, filled by appending.
 */
package com.ralvovo.model;

import java.util.ArrayList;

/**
 * A service domain with its hotlines.
 */
public class Domain {

  private final String name;
  private final ArrayList<Hotline> hotlines = new ArrayList<Hotline>();

  public Domain(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * Returns the live list rather than a copy, so a caller's changes alter this domain.
   */
  public ArrayList<Hotline> getHotlines() {
    return hotlines;
  }

  public void addHotline(Hotline hotline) {
    hotlines.add(hotline);
  }
}
