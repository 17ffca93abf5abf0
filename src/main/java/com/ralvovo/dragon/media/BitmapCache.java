/*
 * Keeps one ARGB_8888 bitmap and one int pixel buffer per string key, handing back the stored one
 * while the requested size matches and replacing it otherwise. All map access goes through
 * synchronized methods on the single shared instance.
 */
package com.ralvovo.dragon.media;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * One reusable bitmap and pixel buffer per stream key, remade when the frame size changes.
 */
public class BitmapCache {

  /**
   * Created lazily by the synchronized getInstance, so only one cache exists.
   */
  private static BitmapCache instance;

  private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

  private final Map<String, int[]> buffers = new HashMap<String, int[]>();

  public static synchronized BitmapCache getInstance() {
    if (instance == null) {
      instance = new BitmapCache();
    }
    return instance;
  }

  /** A w x h pixel buffer for the key. */
  public synchronized int[] getBuffer(String key, int w, int h) {
    int[] buffer = buffers.get(key);
    // Only the element count is compared, so 640x480 and 480x640 reuse the same buffer.
    if (buffer == null || buffer.length != w * h) {
      buffer = new int[w * h];
      buffers.put(key, buffer);
    }
    return buffer;
  }

  /** A mutable w x h bitmap for the key. */
  public synchronized Bitmap getBitmap(String key, int w, int h) {
    Bitmap bitmap = bitmaps.get(key);
    // Width and height are checked separately, so a rotated size makes a new bitmap and the old
    // one is simply dropped from the map.
    if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
      bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      bitmaps.put(key, bitmap);
    }
    return bitmap;
  }

  /** The key's bitmap to decode into, or null when the size is unknown. */
  public Bitmap getReusableBitmap(String key, int w, int h) {
    // A zero or negative size means the frame size is not known yet, so null is returned instead
    // of letting createBitmap reject it.
    if (w <= 0 || h <= 0) {
      return null;
    }
    return getBitmap(key, w, h);
  }
}
