/*
 * Storage listener that reacts only to status codes. In portrait it posts a
 * HistoryVideoTextUpdater to the UI thread to show the code's text. Every other storage callback
 * is empty.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.devicemanager.StorageListener;

class HistoryVideoStatusListener implements StorageListener {
    final OGHistoryVideoFragment fragment;

    HistoryVideoStatusListener(OGHistoryVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFileAdded(String path, String name) {
    }

    @Override
    public void onFileRemoved(String path, String name) {
    }

    @Override
    public void onStatusCode(String id, int code) {
        // In landscape the status code is dropped, not kept for later.
        if (fragment.isPortrait) {
            fragment.getActivity().runOnUiThread(new HistoryVideoTextUpdater(this, code));
        }
    }

    @Override
    public void onStorageError(int code) {
    }

    @Override
    public void onStorageMounted() {
    }

    @Override
    public void onStorageSpace(long bytes) {
    }
}
