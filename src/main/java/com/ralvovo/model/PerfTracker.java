/*
 * Process-wide singleton that counts IPDLIST and SERVICE_POLICY arrivals and logs each one with
 * its clock time. It also measures how long after its own creation the first IPDLIST arrived.
 * Every public method locks the instance, so tracking and reading may run on different threads.
 */
package com.ralvovo.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Records when IPDLIST and SERVICE_POLICY arrive, for the network-log screen.
 */
public class PerfTracker {

  private static PerfTracker instance;

  /**
   * Set when the singleton is created; it is the zero point for the first-IPDLIST delay.
   */
  private final long startTime = System.currentTimeMillis();

  private final List<String> arrivals = new ArrayList<String>();

  private int ipdListCount;

  private int servicePolicyCount;

  /**
   * Zero means no IPDLIST yet. Once set, later arrivals never move it.
   */
  private long firstIpdList;

  public static synchronized PerfTracker getInstance() {
    if (instance == null) {
      instance = new PerfTracker();
    }
    return instance;
  }

  public synchronized void trackIpdList() {
    ipdListCount++;
    if (firstIpdList == 0) {
      firstIpdList = System.currentTimeMillis();
    }
    record("IPDLIST");
  }

  public synchronized void trackServicePolicy() {
    servicePolicyCount++;
    record("SERVICE_POLICY");
  }

  /**
   * Called only from the synchronized track methods, so the list is always changed under the lock.
   */
  private void record(String name) {
    String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
    arrivals.add(time + " " + name);
  }

  public synchronized String getNetworkSummary() {
    // Example: a start at 1000 and a first IPDLIST at 1250 give "(first after 250 ms)". Before any
    // IPDLIST, it shows "-".
    String first = firstIpdList == 0 ? "-" : (firstIpdList - startTime) + " ms";
    return "IPDLIST: " + ipdListCount + " (first after " + first + "), SERVICE_POLICY: "
        + servicePolicyCount;
  }

  public synchronized String getNetworkDetails() {
    StringBuilder sb = new StringBuilder();
    for (String line : arrivals) {
      sb.append(line).append('\n');
    }
    return sb.toString();
  }
}
