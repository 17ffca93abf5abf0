/*
 * Click listener that toggles the OPU list through setOpuListExpanded: a visible list collapses,
 * and an invisible or gone one expands.
 */
package com.ralvovo.dragon.event;

import android.view.View;

class OpuViewClickListener implements View.OnClickListener {
    final OGStorageSearchActivity activity;

    OpuViewClickListener(OGStorageSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setOpuListExpanded(activity.opuListView.getVisibility() != View.VISIBLE);
    }
}
