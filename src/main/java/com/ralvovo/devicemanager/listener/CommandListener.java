/*
 * Implemented by the managers that MediaRegistry.dispatch calls directly and by any listener
 * registered there under a tag.
 */
package com.ralvovo.devicemanager.listener;

import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

/**
 * Receives every message that arrives on the session (MediaRegistry calls onCmdReceived).
 */
public interface CommandListener {

    void onCmdReceived(ServiceMessage msg);
}
