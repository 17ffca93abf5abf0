package com.ralvovo.device;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/** CacheEntry for DiskCache. each entry is stored as a set of files. */
final class CacheEntry {
  final DiskCache cache;
  final String key;

  /** Lengths of this entry's files. */
  final long[] lengths;

  boolean readable;

  CacheEditor currentEditor;

  long sequenceNumber;

  /**
   * One length slot per value; setLengths rejects any line whose count differs from valueCount.
   */
  CacheEntry(DiskCache cache, String key) {
    this.cache = cache;
    this.key = key;
    this.lengths = new long[cache.valueCount];
  }

  /** Returns the lengths as space-separated decimal numbers like " 10123". */
  public String getLengths() {
    // Each value gets a leading space, e.g. lengths {10, 20} give " 10 20".
    StringBuilder result = new StringBuilder();
    for (long size : lengths) {
      result.append(' ').append(size);
    }
    return result.toString();
  }

  /** Set lengths using decimal numbers like "10123". */
  private void setLengths(String[] strings) throws IOException {
    // A count mismatch and a non-numeric token both end in the same IOException naming the whole
    // line.
    if (strings.length != cache.valueCount) {
      throw invalidLengths(strings);
    }

    try {
      for (int i = 0; i < strings.length; i++) {
        lengths[i] = Long.parseLong(strings[i]);
      }
    } catch (NumberFormatException e) {
      throw invalidLengths(strings);
    }
  }

  /**
   * This method throws rather than returns, so the throw at each call site is never reached.
   */
  private IOException invalidLengths(String[] strings) throws IOException {
    throw new IOException("unexpected journal line: " + java.util.Arrays.toString(strings));
  }

  public File getCleanFile(int i) {
    // Clean files are named key.i, e.g. "abc.0"; the dirty file adds ".tmp", e.g. "abc.0.tmp".
    return new File(cache.directory,  key + "." + i);
  }

  public File getDirtyFile(int i) {
    return new File(cache.directory,  key + "." + i + ".tmp");
  }
}
