/*
 * Receives whether an e-mail domain lookup found the domain.
 */
package com.ralvovo.dragon.account;

/**
 * Outcome of an e-mail domain lookup.
 */
interface LookupCallback {
    void onResult(boolean success);
}
