/*
 * One picker row. The id, name and owner are fixed at construction; only the selected flag
 * changes, through setSelected.
 */
package com.ralvovo.devicemodel;

/**
 * An OPU row of the storage-search picker.
 */
public class OpuItem {

  private final String id;
  private final String name;
  private final String ownerUid;
  /**
   * The only mutable field, so the same row object carries the user's choice.
   */
  private boolean selected;

  public OpuItem(String id, String name, String ownerUid, boolean selected) {
    this.id = id;
    this.name = name;
    this.ownerUid = ownerUid;
    this.selected = selected;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getOwnerUid() {
    return ownerUid;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
