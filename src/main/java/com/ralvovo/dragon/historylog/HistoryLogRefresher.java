/*
 * Runnable posted by the history activity's observer to rebuild the history pages through
 * showHistoryList.
 */
package com.ralvovo.dragon.historylog;

class HistoryLogRefresher implements Runnable {
    final OGHistoryLogActivity activity;

    HistoryLogRefresher(OGHistoryLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showHistoryList();
    }
}
