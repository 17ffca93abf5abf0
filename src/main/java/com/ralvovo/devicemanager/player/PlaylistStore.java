/*
 * Records a schedule string per device id in insertion order; setSchedule on an existing id
 * replaces its value and keeps its place in the order.
 */
package com.ralvovo.devicemanager.player;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Streams scheduled for playback, by device id, with their schedule value.
 */
public class PlaylistStore {

  private final Map<String, String> schedules = new LinkedHashMap<String, String>();

  public synchronized void setSchedule(String id, String schedule) {
    schedules.put(id, schedule);
  }

  /** A copy, so callers may stop entries while walking it. */
  public synchronized Collection getIds() {
    return new ArrayList<String>(schedules.keySet());
  }

  public synchronized void stop(Object ctx, String id) {
    schedules.remove(id);
  }

  public synchronized void clear() {
    schedules.clear();
  }
}
