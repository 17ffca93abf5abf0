/*
 * Tracks views of one stream. startViewing and stopViewing bracket each view, counting it and
 * adding its length to a running total.
 */
package com.ralvovo.model;

import com.ralvovo.devicemodel.PlaybackState;

/**
 * Viewing statistics of one camera stream: how often and how long it was viewed.
 */
public class StreamSession {

  private final String cameraName;
  private PlaybackState state = PlaybackState.PLAYING;
  private int views;
  /**
   * Zero means no view is running. Any other value is the start time of the current view.
   */
  private long viewStart;
  private long totalTime;

  public StreamSession(String cameraName) {
    this.cameraName = cameraName;
  }

  public void startViewing() {
    // A repeated start while already viewing is ignored, so the clock does not restart and the
    // view is not counted twice.
    if (viewStart == 0) {
      viewStart = System.currentTimeMillis();
      views++;
    }
  }

  public void stopViewing() {
    if (viewStart != 0) {
      totalTime += System.currentTimeMillis() - viewStart;
      viewStart = 0;
    }
  }

  /** Number of times the stream was viewed. */
  public int getQuality() {
    return views;
  }

  /** Viewing time in ms, the running view included. */
  public long getTime() {
    // Example: 3000 ms already stored, plus a view that has run for 500 ms, returns 3500.
    return totalTime + (viewStart != 0 ? System.currentTimeMillis() - viewStart : 0);
  }

  public PlaybackState getState() {
    return state;
  }

  public void setState(PlaybackState state) {
    this.state = state;
  }

  @Override
  public String toString() {
    return cameraName + " " + state;
  }
}
