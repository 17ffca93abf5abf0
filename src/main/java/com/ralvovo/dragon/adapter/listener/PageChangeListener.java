package com.ralvovo.dragon.adapter.listener;

import android.support.v4.view.af;

/**
 * Page listener that ignores every callback.
 */
public class PageChangeListener implements af {

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void b_(int position) {
    }

    @Override
    public void b(int state) {
    }
}
