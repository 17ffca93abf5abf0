/*
 * Caches the name text, toggle and opener button of one row so that SensorInVideoAdapter can
 * rebind a recycled row without looking them up again.
 */
package com.ralvovo.dragon.ui;

import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

final class SensorInVideoViewHolder {
    final SensorInVideoAdapter adapter;
    ImageButton openerButton;
    TextView nameText;
    ToggleButton switchButton;

    SensorInVideoViewHolder(SensorInVideoAdapter adapter) {
        this.adapter = adapter;
    }
}
