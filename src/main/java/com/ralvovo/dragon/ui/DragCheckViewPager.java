package com.ralvovo.dragon.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The device list's pager (a plain ViewPager).
 */
public class DragCheckViewPager extends ViewPager {

	public DragCheckViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
