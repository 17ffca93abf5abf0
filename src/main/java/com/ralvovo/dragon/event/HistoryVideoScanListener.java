/*
 * Receives the MediaScannerConnection callback for a scanned file and starts sharing it. The
 * scanned content Uri is stored as the fragment's shareUri. Then either a snapshot share or a
 * video share starts, depending on the kind of the MediaFileEvent.
 */
package com.ralvovo.dragon.event;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.ralvovo.devicemodel.MediaFileEvent;

class HistoryVideoScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final OGHistoryVideoFragment fragment;
    final MediaFileEvent info;

    HistoryVideoScanListener(OGHistoryVideoFragment fragment, MediaFileEvent info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Synchronizes on this listener, so callbacks delivered to the same instance run one at a
        // time.
        synchronized (this) {
            Log.d("History", "Scan completed, path " + path + " uri " + uri);
            // The scanner passes a null Uri when the scan fails. In that case nothing is stored or
            // shared.
            if (uri != null) {
                fragment.shareUri = uri;
                if (info.isSnapshot()) {
                    fragment.shareSnapshot();
                } else if (info.isVideo()) {
                    fragment.shareVideo();
                    // recordedUri is set only for videos, and only after shareVideo has returned.
                    fragment.recordedUri = uri;
                }
            }
        }
    }
}
