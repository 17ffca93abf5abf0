/*
 * Runnable whose only job is to call the detail fragment's confirmDeleteEvent.
 */
package com.ralvovo.dragon.event;

class EventDetailRefresher implements Runnable {
    final OGEventDetailFragment fragment;

    EventDetailRefresher(OGEventDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.confirmDeleteEvent();
    }
}
