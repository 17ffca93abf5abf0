/*
 * Ties each action kind to a platform drawable shown by addAction. onItemClick also checks for
 * More to route its taps.
 */
package com.ralvovo.dragon.actionbar;

/**
 * Kinds of ActionBar action buttons, each with its icon.
 */
public enum ActionBarAction {
	Add(android.R.drawable.ic_input_add),
	Check(android.R.drawable.checkbox_on_background),
	More(android.R.drawable.ic_menu_more),
	Edit(android.R.drawable.ic_menu_edit),
	StopSiren(android.R.drawable.ic_lock_silent_mode),
	Share(android.R.drawable.ic_menu_share);

	final int icon;

	ActionBarAction(int icon) {
		this.icon = icon;
	}
}
