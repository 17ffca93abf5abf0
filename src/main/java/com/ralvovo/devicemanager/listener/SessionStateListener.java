package com.ralvovo.devicemanager.listener;

/**
 * Registered with MediaRegistry.register(tag, listener); told how a sign-in ended and when the
 * session closes. Called on the session's worker or transport thread.
 */
public interface SessionStateListener {

    /** ok is true when signed in; otherwise reason says why not. */
    void onSignInResult(boolean ok, String reason);

    /** The service closed the session. */
    void onSessionClosed();
}
