/*
 * Holds one added action. ActionBar reads the package-private fields directly: kind to route More
 * taps, and view to show or hide the button.
 */
package com.ralvovo.dragon.actionbar;

import android.view.View;
import android.widget.ImageView;

/**
 * One action button of the ActionBar: its kind, the id given to addAction, and its view.
 */
public class ActionBarItem {
	final ActionBarAction kind;
	final int id;
	final ImageView view;

	ActionBarItem(ActionBarAction kind, int id, ImageView view) {
		this.kind = kind;
		this.id = id;
		this.view = view;
	}

	public int getId() {
		return id;
	}

	public View getView() {
		return view;
	}
}
