/*
 * Of these callbacks, MediaRegistry.notifyStatus drives onStatusCode, with codes such as
 * PlayerSource.STATUS_PLAYING.
 */
package com.ralvovo.devicemanager;

/**
 * Storage and stream status, registered with MediaRegistry.register(tag, listener).
 */
public interface StorageListener {

    void onFileAdded(String path, String name);

    void onFileRemoved(String path, String name);

    void onStatusCode(String id, int code);

    void onStorageError(int code);

    void onStorageMounted();

    void onStorageSpace(long bytes);
}
