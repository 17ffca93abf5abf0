/*
 * Singleton command listener that turns each SENSORDATACTRL_ACK into a Node, stores it as the
 * current node and then notifies observers with the raw message. Every other command is ignored.
 * The node is fully built before it is published under the lock, so getCurrentNode never sees a
 * half-filled one.
 */
package com.ralvovo.manager;

import android.util.Log;

import com.ralvovo.devicemanager.listener.CommandListener;
import com.ralvovo.model.Node;
import com.ralvovo.protocol.stack.service.command.data.body.KeyValuePair;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import java.util.Observable;

/**
 * The node an automation command was last answered for: SENSORDATACTRL_ACK {OPEN_ID, COMMAND...}
 * becomes the current node and is passed on to observers.
 */
public class GatewayManager extends Observable implements CommandListener {

    private static final String TAG = "GatewayManager";

    private static GatewayManager instance;

    private Node currentNode;

    public static synchronized GatewayManager getInstance() {
        if (instance == null) {
            instance = new GatewayManager();
        }
        return instance;
    }

    @Override
    public void onCmdReceived(ServiceMessage msg) {
        if (!"SENSORDATACTRL_ACK".equals(msg.getCommand())) {
            return;
        }
        try {
            Node node = new Node(msg.getValue("OPEN_ID"));
            // Every COMMAND pair is added in body order, and duplicates are kept.
            for (KeyValuePair pair : msg.getBody().getPairs()) {
                if (pair.getKey().equals("COMMAND")) {
                    node.addCommand(pair.getValue());
                }
            }
            synchronized (this) {
                currentNode = node;
            }
        } catch (Exception e) {
            Log.e(TAG, "bad SENSORDATACTRL_ACK", e);
            return;
        }
        // setChanged must come first, or Observable.notifyObservers does nothing.
        setChanged();
        notifyObservers(msg);
    }

    public synchronized Node getCurrentNode() {
        return currentNode;
    }
}
