/*
 * Only these two values exist, so a switch over it needs just two cases.
 */
package com.ralvovo.devicemodel;

/**
 * Play state of a camera stream.
 */
public enum PlaybackState {
  PLAYING,
  PAUSED
}
