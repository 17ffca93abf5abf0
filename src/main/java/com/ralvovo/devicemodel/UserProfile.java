/*
 * Immutable bundle of profile fields. The constructor takes them in the order email, first name,
 * last name, password, subscribe, and the getters return them unchanged, with no validation or
 * null checks.
 */
package com.ralvovo.devicemodel;

/**
 * The signed-in user's profile, as sent with SAVE_PROFILE. Subscribe is "1"/"0".
 */
public class UserProfile {

  private final String email;
  private final String firstName;
  private final String lastName;
  private final String password;
  private final String subscribe;

  public UserProfile(String email, String firstName, String lastName, String password,
      String subscribe) {
    this.email = email;
    this.firstName = firstName;
    this.lastName = lastName;
    this.password = password;
    // Stored as the string given; nothing here checks that it is "1" or "0".
    this.subscribe = subscribe;
  }

  public String getEmail() {
    return email;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getPassword() {
    return password;
  }

  public String getSubscribe() {
    return subscribe;
  }
}
