/*
 * MediaRegistry calls onLogChanged after each dispatched message and at the end of onSignedIn and
 * onClosed.
 */
package com.ralvovo.devicemanager.listener;

/**
 * Registered with MediaRegistry.register(tag, listener); told when the network log
 * (PerfTracker) may have changed.
 */
public interface LogChangeListener {

    void onLogChanged();
}
