/*
 * Holds the cache directory and the number of value files per entry, plus a close helper that
 * never passes on checked exceptions.
 */
package com.ralvovo.device;

import java.io.Closeable;
import java.io.File;

/**
 * A cache on disk: each entry (CacheEntry) is a set of valueCount files in directory.
 */
public final class DiskCache {

    File directory;

    int valueCount;

    /** Closes without throwing; a RuntimeException is passed on. */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }
}
