/*
 * A Runnable that redraws the fragment's event details adapter, skipping it while eventDetails is
 * still null.
 */
package com.ralvovo.dragon.event;

class SnapshotAckRunnable implements Runnable {
    final OGEventDetailFragment fragment;

    SnapshotAckRunnable(OGEventDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.eventDetails != null)
            fragment.eventDetails.notifyDataSetChanged();
    }
}
