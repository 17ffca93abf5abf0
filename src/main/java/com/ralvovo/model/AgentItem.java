/*
 * Mutable row holder with a camera flag, a uid and a name, each unset until its setter is called.
 */
package com.ralvovo.model;

/**
 * An agent row of the speed-test list: an OPU that is itself a camera, or a camera of an OPU.
 */
public class AgentItem {

  /**
   * False until setIpcam is called.
   */
  private boolean ipcam;
  private String uid;
  private String name;

  public AgentItem() {
  }

  public boolean isIpcam() {
    return ipcam;
  }

  public void setIpcam(boolean ipcam) {
    this.ipcam = ipcam;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
