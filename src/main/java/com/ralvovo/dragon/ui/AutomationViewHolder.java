/*
 * Caches the child views of one automation_item row so that AutomationAdapter.getView can refill a
 * recycled row without repeating findViewById. The fields are filled once when the row is
 * inflated, and the holder is stored in the row's tag.
 */
package com.ralvovo.dragon.ui;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

final class AutomationViewHolder {
    final AutomationAdapter adapter;
    SeekBar dimmerSeekBar;
    TextView dimmerText;
    RelativeLayout dimmerLayout;
    LinearLayout switchLayout;
    LinearLayout disclosureLayout;
    TextView sensorName;
    TextView sensorValue;
    ImageButton openerButton;
    LinearLayout openerLayout;
    TextView openerText;
    TextView switchText;
    ToggleButton switchButton;

    AutomationViewHolder(AutomationAdapter adapter) {
        this.adapter = adapter;
    }
}
