/*
 * Holds one page of an agent's events. addEvent appends in call order, getCount counts this page,
 * and getTotalCount keeps the server-side total given to the constructor.
 */
package com.ralvovo.devicemodel;

import java.util.ArrayList;

/**
 * One page of queried events of an agent (OPU).
 */
public class EventList {

  private final String agentUid;
  private final int totalCount;
  private final ArrayList<EventItem> events = new ArrayList<EventItem>();

  public EventList(String agentUid, int totalCount) {
    this.agentUid = agentUid;
    this.totalCount = totalCount;
  }

  public int getCount() {
    // Counts only this page, so it can be below getTotalCount; e.g. 10 added of 57 gives 10.
    return events.size();
  }

  public String getAgentUid() {
    return agentUid;
  }

  public String getUid() {
    return agentUid;
  }

  public ArrayList getEvents() {
    // Returns the live list, so changes made through it change this page.
    return events;
  }

  public void addEvent(EventItem event) {
    events.add(event);
  }

  /** Total available on the server. */
  public int getTotalCount() {
    return totalCount;
  }
}
