/*
 * Empty page listener whose three callbacks do nothing, for places where a ViewPager needs a
 * listener but no page events matter.
 */
package com.ralvovo.dragon.adapter.listener;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * Page listener that ignores every callback.
 */
public class PageChangeListener implements OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
