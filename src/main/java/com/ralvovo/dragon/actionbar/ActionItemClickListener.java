/*
 * Binds a fixed index to one ActionBar button and passes it, with the tapped view, to
 * ActionBar.onItemClick.
 */
package com.ralvovo.dragon.actionbar;

import android.view.View;

/**
 * Reports a tap on the ActionBar's home button (index -1) or action button (its index).
 */
class ActionItemClickListener implements View.OnClickListener {
	final ActionBar bar;
	final int index;

	ActionItemClickListener(ActionBar bar, int index) {
		this.bar = bar;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		bar.onItemClick(index, v);
	}
}
