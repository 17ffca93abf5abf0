package com.ralvovo.dragon.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One page view per item of a list (none while it is null); every page is rebuilt on a change.
 */
public abstract class ListPagerAdapter extends PagerAdapter {
    final Context context;
    ArrayList pages;

    ListPagerAdapter(Context context, ArrayList pages) {
        this.context = context;
        this.pages = pages;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
