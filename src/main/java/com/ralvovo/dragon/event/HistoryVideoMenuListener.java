/*
 * Dispatches share-menu picks by item id: id 0 saves a snapshot and id 1 plays the video. The
 * position argument is not used, and any other id does nothing.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.dragon.ui.ActionMenu;
import com.ralvovo.dragon.ui.ActionMenuListener;

class HistoryVideoMenuListener implements ActionMenuListener {
    final OGHistoryVideoFragment fragment;

    HistoryVideoMenuListener(OGHistoryVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemClick(ActionMenu menu, int position, int id) {
        switch(id) {
            case 0:
                fragment.saveSnapshot();
                break;
            case 1:
                fragment.playVideo();
                break;
        }
    }
}
