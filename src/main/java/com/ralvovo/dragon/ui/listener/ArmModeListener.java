/*
 * Callback through which the arm screen reports the chosen mode.
 */
package com.ralvovo.dragon.ui.listener;

/**
 * Hears the arm mode chosen on a page of the arm screen: 0 disarm, 1 arm, 2 stay.
 */
public interface ArmModeListener {
    void onModeSelected(int mode);
}
