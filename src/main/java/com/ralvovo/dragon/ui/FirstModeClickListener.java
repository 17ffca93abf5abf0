/*
 * Handles taps on the first of three mode buttons. It asks ArmPagerAdapter to select the first
 * mode across the three buttons, then reports mode index 0 to the ArmModeListener. selectFirstMode
 * runs before onModeSelected, so the listener is called after the adapter has handled the buttons.
 */
package com.ralvovo.dragon.ui;

import android.view.View;
import android.widget.Button;

import com.ralvovo.dragon.ui.listener.ArmModeListener;

class FirstModeClickListener implements View.OnClickListener {
    final ArmPagerAdapter adapter;
    final Button firstModeButton;
    final Button secondModeButton;
    final Button thirdModeButton;
    final ArmModeListener modeListener;

    FirstModeClickListener(ArmPagerAdapter adapter, Button firstModeButton, Button secondModeButton, Button thirdModeButton, ArmModeListener modeListener) {
        this.adapter = adapter;
        this.firstModeButton = firstModeButton;
        this.secondModeButton = secondModeButton;
        this.thirdModeButton = thirdModeButton;
        this.modeListener = modeListener;
    }

    @Override
    public void onClick(View view) {
        this.adapter.selectFirstMode(this.firstModeButton, this.secondModeButton, this.thirdModeButton);
        this.modeListener.onModeSelected(0);
    }
}
