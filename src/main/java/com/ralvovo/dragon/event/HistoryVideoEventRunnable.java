/*
 * A Runnable carrying one service message; it acts only on ERROR messages, passing their
 * ERROR_CODE parameter to the fragment's showErrorForCode.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

/**
 * An error report met during playback shows the message of its code.
 */
class HistoryVideoEventRunnable implements Runnable {
    final OGHistoryVideoFragment fragment;
    final ServiceMessage msg;

    HistoryVideoEventRunnable(OGHistoryVideoFragment fragment, ServiceMessage msg) {
        this.fragment = fragment;
        this.msg = msg;
    }

    @Override
    public void run() {
        // The constant is on the left, so a null name fails the test instead of throwing; every
        // other message name is ignored.
        if ("ERROR".equals(msg.getName()))
            fragment.showErrorForCode(msg.getParam("ERROR_CODE"), false);
    }
}
