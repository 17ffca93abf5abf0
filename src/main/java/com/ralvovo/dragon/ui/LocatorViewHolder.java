/*
 * Caches a locator row's container, name and value views, plus the owning LocatorListAdapter, for
 * row recycling.
 */
package com.ralvovo.dragon.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

final class LocatorViewHolder {
    TextView nameText;
    TextView valueText;
    LinearLayout container;
    final LocatorListAdapter adapter;

    LocatorViewHolder(LocatorListAdapter adapter){
        this.adapter = adapter;
    }
}
