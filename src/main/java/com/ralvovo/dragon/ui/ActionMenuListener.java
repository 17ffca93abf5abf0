package com.ralvovo.dragon.ui;

/**
 * Told which item of an ActionMenu was tapped: its position and the id it was made with.
 */
public interface ActionMenuListener {
	void onMenuItemClick(ActionMenu menu, int position, int id);
}
