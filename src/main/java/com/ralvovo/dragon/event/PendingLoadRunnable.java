/*
 * A Runnable that makes the event detail fragment load its event details through loadEventDetails.
 */
package com.ralvovo.dragon.event;

class PendingLoadRunnable implements Runnable {
    final OGEventDetailFragment fragment;

    PendingLoadRunnable(OGEventDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadEventDetails();
    }
}
