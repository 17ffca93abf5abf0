package com.ralvovo.dragon.ui;

import android.view.View;

/**
 * Reports a tap on one row of an ActionMenu.
 */
class MenuRowClickListener implements View.OnClickListener {
	final ActionMenu menu;
	final int position;

	MenuRowClickListener(ActionMenu menu, int position) {
		this.menu = menu;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		menu.onRowClick(position);
	}
}
