/*
 * Caches a history row's message and time views, plus the owning HistoryListAdapter, for
 * recycling.
 */
package com.ralvovo.dragon.ui;

import android.widget.TextView;

final class HistoryViewHolder {
    TextView firstLine;
    TextView thirdLine;
    final HistoryListAdapter adapter;

    HistoryViewHolder(HistoryListAdapter adapter){
        this.adapter = adapter;
    }
}
