/*
 * Immutable, serializable record of one authorized user that builds its own display label and
 * keeps its flags as raw strings.
 */
package com.ralvovo.devicemodel;

import java.io.Serializable;

/**
 * One authorized user of an OPU. Status "1" = active; feature flag "1" = a feature (non-smart)
 * phone.
 */
public class AuthItem implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String userUid;
  private final String firstName;
  private final String lastName;
  private final String number;
  private final String status;
  private final String featureFlag;

  public AuthItem(String userUid, String firstName, String lastName, String number, String status,
      String featureFlag) {
    this.userUid = userUid;
    this.firstName = firstName;
    this.lastName = lastName;
    this.number = number;
    this.status = status;
    this.featureFlag = featureFlag;
  }

  /** Row label: the name, followed by the number unless compact. */
  public String getLabel(boolean compact) {
    // Null name parts count as empty and the result is trimmed, so a missing part leaves no stray
    // space; for example, first "Ann", last null and number "12" give "Ann (12)".
    String name = ((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim();
    if (compact || number == null || number.length() == 0) {
      return name;
    }
    return name + " (" + number + ")";
  }

  public String getNumber() {
    return number;
  }

  /**
   * Same value as getNumber.
   */
  public String getPhone() {
    return number;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getUserUid() {
    return userUid;
  }

  public String getStatus() {
    return status;
  }

  public String getFeatureFlag() {
    return featureFlag;
  }

  public boolean isSmartPhone() {
    // Any flag other than "1", including null, counts as a smartphone.
    return !"1".equals(featureFlag);
  }
}
