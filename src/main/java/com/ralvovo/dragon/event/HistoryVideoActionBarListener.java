/*
 * Handles action bar clicks on the history video screen. An index of -1 finishes the host
 * activity, and the share item opens the fragment's share menu. Other items do nothing.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.dragon.actionbar.ActionBarCallback;
import com.ralvovo.sharpdragon.R;

class HistoryVideoActionBarListener implements ActionBarCallback {
    final OGHistoryVideoFragment fragment;

    HistoryVideoActionBarListener(OGHistoryVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActionItemClick(int index) {
        if (index == -1) {
            fragment.getActivity().finish();
        } else {
            switch (fragment.actionBar.getItem(index).getId()) {
                case R.id.action_bar_share:
                    fragment.showShareMenu();
                    break;
            }
        }
    }
}
