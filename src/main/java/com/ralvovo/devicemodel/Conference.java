/*
 * Groups a conference id and subject with its participant list. Equality and hash code use the id
 * alone, so hashed collections treat two conferences with the same id as one, whatever their
 * subjects or participants.
 */
package com.ralvovo.devicemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A shared-camera media conference; two conferences are equal when their ids are.
 */
public class Conference {

  private String id;

  private String subject;

  private final List<Participant> participants = new ArrayList<Participant>();

  public Conference(String id) {
    this.id = id;
  }

  /**
   * Changing the id changes the hash code, so re-identifying a conference held in a hashed
   * collection would strand its entry.
   */
  public void setId(String id) {
    this.id = id;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public void addParticipant(Participant participant) {
    participants.add(participant);
  }

  public List<Participant> getParticipants() {
    return participants;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Conference)) {
      return false;
    }
    String other = ((Conference) o).id;
    // Two null ids compare equal.
    return id == null ? other == null : id.equals(other);
  }

  @Override
  public int hashCode() {
    return id == null ? 0 : id.hashCode();
  }

  @Override
  public String toString() {
    return "Conference " + id + " " + subject + " " + participants;
  }
}
