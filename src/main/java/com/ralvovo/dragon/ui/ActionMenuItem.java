package com.ralvovo.dragon.ui;

import android.graphics.drawable.Drawable;

/**
 * One entry of an ActionMenu.
 */
public class ActionMenuItem {
	final int id;
	final String title;
	final Drawable icon;
	String subtitle;
	Object tag;

	public ActionMenuItem(int id, String title) {
		this(id, title, null);
	}

	public ActionMenuItem(int id, String title, Drawable icon) {
		this.id = id;
		this.title = title;
		this.icon = icon;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
