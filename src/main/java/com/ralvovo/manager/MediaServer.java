/*
 * Singleton listener that passes three media commands to observers unchanged and drops every other
 * command. It keeps no state of its own.
 */
package com.ralvovo.manager;

import com.ralvovo.devicemanager.listener.CommandListener;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import java.util.Observable;

/**
 * Passes the acknowledgements of media starts (START_MEDIA_ACK, START_FILE_MEDIA_ACK) and the
 * SET_PUSH_AUDIO setting on to its observers.
 */
public class MediaServer extends Observable implements CommandListener {

    private static MediaServer instance;

    public static synchronized MediaServer getInstance() {
        if (instance == null) {
            instance = new MediaServer();
        }
        return instance;
    }

    @Override
    public void onCmdReceived(ServiceMessage msg) {
        String command = msg.getCommand();
        if ("START_MEDIA_ACK".equals(command) || "START_FILE_MEDIA_ACK".equals(command)
                || "SET_PUSH_AUDIO".equals(command)) {
            // Marking the observable changed is required, or notifyObservers would skip the
            // observers.
            setChanged();
            notifyObservers(msg);
        }
    }
}
