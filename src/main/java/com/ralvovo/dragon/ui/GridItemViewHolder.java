/*
 * Caches a grid tile's button, icon and title views for WaterfallGridAdapter rows.
 */
package com.ralvovo.dragon.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightButton;

class GridItemViewHolder {
    DynamicHeightButton tile;
    ImageView icon;
    TextView title;
}
