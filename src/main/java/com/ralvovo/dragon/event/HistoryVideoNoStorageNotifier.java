/*
 * Runnable that shows the no-external-storage message from the history video fragment's resources
 * on its activity.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

class HistoryVideoNoStorageNotifier implements Runnable {
    final OGHistoryVideoFragment fragment;

    HistoryVideoNoStorageNotifier(OGHistoryVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        AppUtils.showMessage(fragment.getActivity(), fragment.getString(R.string.no_external_storage_on_phone), false);
    }
}
