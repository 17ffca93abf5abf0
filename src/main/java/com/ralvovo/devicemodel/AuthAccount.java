/*
 * Holds one OPU's authorized users together with the limits on adding more. addItem fills the
 * list, and both getters return that same list rather than a copy, so callers see and can change
 * it.
 */
package com.ralvovo.devicemodel;

import java.util.ArrayList;

/**
 * The authorized users of one OPU (a page of the authorized-users pager).
 */
public class AuthAccount {

  private final String opuUid;
  private final String name;
  private final int maxUsers;
  private final int featurePhone;
  private final ArrayList<AuthItem> items = new ArrayList<AuthItem>();

  /**
   * @param maxUsers -1 = unlimited, 0 = none may be added
   * @param featurePhone feature-phone allowance
   */
  public AuthAccount(String opuUid, String name, int maxUsers, int featurePhone) {
    this.opuUid = opuUid;
    this.name = name;
    this.maxUsers = maxUsers;
    this.featurePhone = featurePhone;
  }

  public String getName() {
    return name;
  }

  public String getOpuUid() {
    return opuUid;
  }

  /**
   * getItems and getAuthItems return the same list.
   */
  public ArrayList getItems() {
    return items;
  }

  public ArrayList getAuthItems() {
    return items;
  }

  public void addItem(AuthItem item) {
    items.add(item);
  }

  public int getMaxUsers() {
    return maxUsers;
  }

  public int getFeaturePhone() {
    return featurePhone;
  }
}
