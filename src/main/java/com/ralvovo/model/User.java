/*
 * Person named in a notice, together with the OPU and its owner's names. Only the phone number can
 * change after construction.
 */
package com.ralvovo.model;

/**
 * A user named in an add/remove/expire notice, with the OPU and its owner.
 */
public class User {

  private final String opuUid;
  private final String opuName;
  private final String ownerFirstName;
  private final String ownerLastName;
  private final String firstName;
  private final String lastName;
  private String phoneNumber;

  public User(String opuUid, String opuName, String ownerFirstName, String ownerLastName,
      String firstName, String lastName) {
    this.opuUid = opuUid;
    this.opuName = opuName;
    this.ownerFirstName = ownerFirstName;
    this.ownerLastName = ownerLastName;
    this.firstName = firstName;
    this.lastName = lastName;
  }

  public String getOpuUid() {
    return opuUid;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  /**
   * Full name in the order of AppUtils.getNameFormat: AppUtils.LAST_FIRST puts the family name
   * first, any other format the given name.
   */
  public String getDisplayName(int nameFormat) {
    // Null name parts become empty strings, so the result never contains the text "null".
    String first = firstName != null ? firstName : "";
    String last = lastName != null ? lastName : "";
    String name = nameFormat == com.ralvovo.dragon.AppUtils.LAST_FIRST ? last + " " + first : first + " " + last;
    // Trimming drops the joining space when a part is missing. Example: first name "Ann" with no
    // last name gives "Ann" in either order, and with both names missing the result is "".
    return name.trim();
  }
}
