/*
 * Base class of the players. It lazily creates one FpsMetric per stream name or id and keeps it
 * for the player's life, and maps the shared status codes to debug text.
 */
package com.ralvovo.devicemanager.player;

import com.ralvovo.device.FpsMetric;

import java.util.HashMap;
import java.util.Map;

/**
 * A player of streams named by device id: keeps a frame-rate metric per stream.
 */
public abstract class PlayerSource {

  /** Stream status codes reported to the storage listeners (server codes such as 301 besides). */
  public static final int STATUS_REQUESTED = 1;

  public static final int STATUS_PLAYING = 2;

  public static final int STATUS_ENDED = 3;

  /** The connection to the media relay failed or was lost. */
  public static final int STATUS_NETWORK_ERROR = -101;

  /**
   * Guarded by this object's lock; entries are never removed here, so a later getMetric for the
   * same id returns the same metric.
   */
  private final Map<String, FpsMetric> metrics = new HashMap<String, FpsMetric>();

  /** The metric of a stream, made on first use; null for a null id. */
  public synchronized FpsMetric getMetric(String nameOrId) {
    if (nameOrId == null) {
      return null;
    }
    FpsMetric metric = metrics.get(nameOrId);
    if (metric == null) {
      metric = new FpsMetric(nameOrId);
      metrics.put(nameOrId, metric);
    }
    return metric;
  }

  /** Text of a stream status code for the debug line. */
  public static String getStatusText(int code) {
    switch (code) {
      case STATUS_REQUESTED:
        return "requesting video";
      case STATUS_PLAYING:
        return "playing";
      case STATUS_ENDED:
        return "end of video";
      case STATUS_NETWORK_ERROR:
        return "network error";
      default:
        // Unknown codes, including server codes such as 301, are shown by number, e.g. "status
        // 301".
        return "status " + code;
    }
  }
}
