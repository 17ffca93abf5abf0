package com.ralvovo.dragon.event;

import com.ralvovo.devicemanager.player.PlayerSource;

class HistoryVideoTextUpdater implements Runnable {
    final HistoryVideoStatusListener outer;
    /**
     * Status code passed to PlayerSource.getStatusText for display.
     */
    final int resId;

    HistoryVideoTextUpdater(HistoryVideoStatusListener paramHistoryVideoStatusListener, int paramInt) {
        outer = paramHistoryVideoStatusListener;
        resId = paramInt;
    }

    @Override
    public void run() {
        // 0 is View.VISIBLE, so the debug text is shown before its text is set.
        outer.fragment.debugText.setVisibility(0);
        outer.fragment.debugText.setText(PlayerSource.getStatusText(resId));
    }
}
