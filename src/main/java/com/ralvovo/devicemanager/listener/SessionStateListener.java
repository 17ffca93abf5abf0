package com.ralvovo.devicemanager.listener;

/**
 * Registered with MediaRegistry.register(tag, listener); told how a sign-in ended and when the
 * session closes. Called on the session's worker or transport thread.
 */
public interface SessionStateListener {

    /**
     * ok is true when signed in; otherwise reason says why not: null when the cloud cannot be
     * reached, CloudService.VERSION_REFUSED when it no longer takes the app's version.
     */
    void onSignInResult(boolean ok, String reason);

    /** The service closed the session: the account signed in elsewhere. */
    void onSessionClosed();
}
