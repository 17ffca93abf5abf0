// Stand-in for the Dropbox Core SDK v1 android.AndroidAuthSession (no network): holds the app key
// pair, the OAuth2 access token and whether an authentication has succeeded.
// startOAuth2Authentication stands for the Dropbox sign-in: the stand-in grants the app a new
// token for a new account at once, finishAuthentication then takes it over. Granted tokens are
// remembered so that DropboxAPI.accountInfo can tell its account.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AppKeyPair;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AndroidAuthSession {
  private static final Map<String, String> GRANTED = new ConcurrentHashMap<String, String>();
  private static final SecureRandom RANDOM = new SecureRandom();

  private final AppKeyPair appKeys;
  private String token;
  private String pendingToken;
  private boolean authenticated;

  public AndroidAuthSession(AppKeyPair appKeys) {
    this.appKeys = appKeys;
  }

  public synchronized void setOAuth2AccessToken(String accessToken) {
    token = accessToken;
  }

  /** The user signs in and allows the app. */
  public synchronized void startOAuth2Authentication(Context context) {
    String uid = String.valueOf(1 + RANDOM.nextInt(Integer.MAX_VALUE - 1));
    pendingToken = appKeys.key + "-" + Long.toHexString(RANDOM.nextLong())
        + Long.toHexString(RANDOM.nextLong());
    GRANTED.put(pendingToken, uid);
    authenticated = true;
  }

  public synchronized boolean authenticationSuccessful() {
    return authenticated;
  }

  /** Takes over the granted token and returns the account's uid. */
  public synchronized String finishAuthentication() {
    if (!authenticated) {
      throw new IllegalStateException("authentication not finished");
    }
    token = pendingToken;
    return GRANTED.get(token);
  }

  public synchronized void unlink() {
    if (token != null) {
      // The SDK's unlink only forgets the token locally; this one also revokes it, so uidOf and
      // DropboxAPI.accountInfo reject that token afterwards.
      GRANTED.remove(token);
    }
    token = null;
    pendingToken = null;
    authenticated = false;
  }

  public synchronized String getOAuth2AccessToken() {
    return token;
  }

  /** The uid of the account the token was granted for, or null if it is not valid. */
  public static String uidOf(String accessToken) {
    return accessToken == null ? null : GRANTED.get(accessToken);
  }
}
