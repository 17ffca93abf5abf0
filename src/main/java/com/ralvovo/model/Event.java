/*
 * Alarm event with four fields fixed at construction and a dismissal pair that is set later.
 */
package com.ralvovo.model;

/**
 * An alarm event notice: subject, types, source and time, and who dismissed it when.
 */
public class Event {

  private final String subject;
  private final String types;
  private final String sourceName;
  private final String occurredAt;
  /**
   * Both dismissal fields stay null until setDismissed is called, which marks the event as not yet
   * dismissed.
   */
  private String dismissedBy;
  private String dismissedAt;

  /**
   * @param types the event type codes, comma separated (see EventTypes)
   */
  public Event(String subject, String types, String sourceName, String occurredAt) {
    this.subject = subject;
    this.types = types;
    this.sourceName = sourceName;
    this.occurredAt = occurredAt;
  }

  public String getSubject() {
    return subject;
  }

  public String getTypes() {
    return types;
  }

  public String getSourceName() {
    return sourceName;
  }

  public String getOccurredAt() {
    return occurredAt;
  }

  public String getDismissedBy() {
    return dismissedBy;
  }

  public String getDismissedAt() {
    return dismissedAt;
  }

  /**
   * Replaces both dismissal fields together. A later call overwrites the earlier dismissal.
   */
  public void setDismissed(String by, String at) {
    this.dismissedBy = by;
    this.dismissedAt = at;
  }
}
