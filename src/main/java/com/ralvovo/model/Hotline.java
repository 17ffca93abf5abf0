/*
 * Immutable pair of a hotline's uid and name, built by HotlineManager.
 */
package com.ralvovo.model;

/**
 * A hotline of a domain.
 */
public class Hotline {

  private final String uid;
  private final String name;

  public Hotline(String uid, String name) {
    this.uid = uid;
    this.name = name;
  }

  public String getUid() {
    return uid;
  }

  public String getName() {
    return name;
  }
}
