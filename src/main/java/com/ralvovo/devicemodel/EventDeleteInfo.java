/*
 * Immutable record of a deletion: the event ids, who deleted them and when. getIds, getDeviceName
 * and getTimeText are aliases of the same three fields, and the collection is kept as passed
 * rather than copied.
 */
package com.ralvovo.devicemodel;

import java.util.Collection;

/**
 * Who deleted which events, and when.
 */
public class EventDeleteInfo {

  private final Collection<String> eventIds;
  private final String deletedBy;
  private final String deletedAt;

  public EventDeleteInfo(Collection<String> eventIds, String deletedBy, String deletedAt) {
    this.eventIds = eventIds;
    this.deletedBy = deletedBy;
    this.deletedAt = deletedAt;
  }

  public Collection<String> getEventIds() {
    return eventIds;
  }

  public Collection<String> getIds() {
    return eventIds;
  }

  public String getDeletedBy() {
    return deletedBy;
  }

  public String getDeviceName() {
    return deletedBy;
  }

  public String getDeletedAt() {
    return deletedAt;
  }

  public String getTimeText() {
    return deletedAt;
  }
}
