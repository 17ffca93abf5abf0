package com.ralvovo.dragon.event;

import com.ralvovo.devicemanager.StorageListener;

/**
 * Only status codes are acted on. File and storage callbacks are ignored.
 */
class HistoryVideoStatusListener implements StorageListener {
    final OGHistoryVideoFragment fragment;

    HistoryVideoStatusListener(OGHistoryVideoFragment paramOGHistoryVideoFragment) {
        fragment = paramOGHistoryVideoFragment;
    }

    @Override
    public void onFileAdded(String paramString1, String paramString2) {
    }

    @Override
    public void onFileRemoved(String paramString1, String paramString2) {
    }

    @Override
    public void onStatusCode(String paramString, int paramInt) {
        // Status text is shown only in portrait. The update is posted because the text view must
        // change on the UI thread.
        if (fragment.isPortrait) {
            fragment.getActivity().runOnUiThread(new HistoryVideoTextUpdater(this, paramInt));
        }
    }

    @Override
    public void onStorageError(int paramInt) {
    }

    @Override
    public void onStorageMounted() {
    }

    @Override
    public void onStorageSpace(long paramLong) {
    }
}
