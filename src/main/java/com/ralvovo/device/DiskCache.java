package com.ralvovo.device;

import java.io.Closeable;
import java.io.File;

/**
 * A cache on disk: each entry (CacheEntry) is a set of valueCount files in directory.
 */
public final class DiskCache {

    final File directory;

    final int valueCount;

    DiskCache(File directory, int valueCount) {
        this.directory = directory;
        this.valueCount = valueCount;
    }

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
