/*
 * Mutable set of eight parallel string arrays describing OPUs, filled through setters and packed
 * into a Wearable DataMap. All arrays must hold the same number of entries in the same OPU order,
 * because the reader pairs them by index. Nothing here checks their lengths.
 */
package com.ralvovo.model;

import com.google.android.gms.wearable.DataMap;

/**
 * The OPU list for the wearable: parallel arrays, index i = one OPU.
 */
public class OpuListData {

  /**
   * Each array stays null until its setter runs. The setters keep the caller's array rather than
   * copying it.
   */
  private String[] opuIds;
  private String[] ownerUids;
  private String[] armStates;
  private String[] displayNames;
  private String[] lineStates;
  private String[] cdaStatuses;
  private String[] planStatuses;
  private String[] timezones;

  public OpuListData() {
  }

  public String[] getOpuIds() {
    return opuIds;
  }

  public void setOpuIds(String[] v) {
    opuIds = v;
  }

  public void setOwnerUids(String[] v) {
    ownerUids = v;
  }

  public void setArmStates(String[] v) {
    armStates = v;
  }

  public void setDisplayNames(String[] v) {
    displayNames = v;
  }

  public void setLineStates(String[] v) {
    lineStates = v;
  }

  public void setCdaStatuses(String[] v) {
    cdaStatuses = v;
  }

  public void setPlanStatuses(String[] v) {
    planStatuses = v;
  }

  public void setTimezones(String[] v) {
    timezones = v;
  }

  /** The arrays under the keys of the REST answer. */
  public DataMap buildDataMap() {
    // The key names must match what the reading side expects. An array whose setter was never
    // called is put in as null.
    DataMap map = new DataMap();
    map.putStringArray("OPU_UID", opuIds);
    map.putStringArray("OWNER_UID", ownerUids);
    map.putStringArray("ARM", armStates);
    map.putStringArray("DISPLAYNAME", displayNames);
    map.putStringArray("LINESTATE", lineStates);
    map.putStringArray("CDA_STATUS", cdaStatuses);
    map.putStringArray("PLAN_STATUS", planStatuses);
    map.putStringArray("TIMEZONE", timezones);
    return map;
  }
}
