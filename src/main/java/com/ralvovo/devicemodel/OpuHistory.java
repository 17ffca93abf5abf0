/*
 * Builds up one unit's history across pages. addEvent appends each page's entries, while
 * setTotalCount and setNextKey overwrite the values with those of the latest page.
 */
package com.ralvovo.devicemodel;

import java.util.ArrayList;

/**
 * The history log of one OPU, loaded page by page.
 */
public class OpuHistory {

  private final String uid;
  /**
   * Kept as text; reads "0" until setTotalCount is called.
   */
  private String totalCount = "0";
  private String nextKey;
  private final ArrayList<HistoryEvent> events = new ArrayList<HistoryEvent>();

  public OpuHistory(String uid) {
    this.uid = uid;
  }

  public String getUid() {
    return uid;
  }

  public ArrayList getEvents() {
    // Returns the live list, so entries from every page added so far are visible through it.
    return events;
  }

  public void addEvent(HistoryEvent event) {
    events.add(event);
  }

  public String getTotalCount() {
    return totalCount;
  }

  public void setTotalCount(String totalCount) {
    this.totalCount = totalCount;
  }

  /** Paging key of the next page. */
  public String getNextKey() {
    return nextKey;
  }

  public void setNextKey(String nextKey) {
    this.nextKey = nextKey;
  }
}
