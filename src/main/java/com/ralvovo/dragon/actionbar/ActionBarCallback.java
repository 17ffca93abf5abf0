/*
 * The single listener through which ActionBar reports every button tap by its index.
 */
package com.ralvovo.dragon.actionbar;

/**
 * Told when a button of the ActionBar is tapped: index -1 is the home button, otherwise the
 * index of the action in the order it was added.
 */
public interface ActionBarCallback {
	void onActionItemClick(int index);
}
