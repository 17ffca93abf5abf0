/*
 * Switches of one OPU, packed as parallel arrays into a Wearable DataMap. The OPU uid is fixed at
 * construction, and the four arrays are set separately.
 */
package com.ralvovo.model;

import com.google.android.gms.wearable.DataMap;

/**
 * The switches of one OPU for the wearable: parallel arrays, index i = one switch.
 */
public class SwitchListData {

  private final String opuUid;
  /**
   * All four arrays must list the same switches in the same order, because the reader pairs them
   * by index.
   */
  private String[] switchIds;
  private String[] ctrlValues;
  private String[] lineStates;
  private String[] displayNames;

  public SwitchListData(String opuUid) {
    this.opuUid = opuUid;
  }

  /** The OPU uid. */
  public String getKey() {
    return opuUid;
  }

  public void setSwitchIds(String[] v) {
    switchIds = v;
  }

  public void setCtrlValues(String[] v) {
    ctrlValues = v;
  }

  public void setLineStates(String[] v) {
    lineStates = v;
  }

  public void setDisplayNames(String[] v) {
    displayNames = v;
  }

  /** The arrays under the keys of the REST answer. */
  public DataMap buildDataMap() {
    DataMap map = new DataMap();
    // The single OPU uid goes in as a plain string, not an array, unlike the other four keys.
    map.putString("OPU_UID", opuUid);
    map.putStringArray("SENSOR_UID", switchIds);
    map.putStringArray("CTRLVALUE", ctrlValues);
    map.putStringArray("LINESTATE", lineStates);
    map.putStringArray("DISPLAYNAME", displayNames);
    return map;
  }
}
