package com.ralvovo.device;

import java.io.Closeable;
import java.io.InputStream;

/** A snapshot of the values for an entry. */
public final class CacheSnapshot implements Closeable {
  final DiskCache cache;
  private final String key;
  private final long sequenceNumber;
  private final InputStream[] ins;

  /**
   * One stream per value index; getInputStream indexes the array directly, so an out-of-range
   * index throws.
   */
  CacheSnapshot(DiskCache cache, String key, long sequenceNumber, InputStream[] ins) {
    this.cache = cache;
    this.key = key;
    this.sequenceNumber = sequenceNumber;
    this.ins = ins;
  }

  /** Returns the stream with the value for {@code index}. */
  public InputStream getInputStream(int index) {
    return ins[index];
  }

  /**
   * Closes every stream in turn through DiskCache.closeQuietly.
   */
  @Override public void close() {
    for (InputStream in : ins) {
      DiskCache.closeQuietly(in);
    }
  }
}
