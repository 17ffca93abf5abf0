// Stand-in for the Dropbox Core SDK v1 android.AndroidAuthSession under the obfuscated name
// com.dropbox.client2.android.a (no network): holds the app key pair, the OAuth2 access token and
// whether an authentication has succeeded. a(Context) stands for the Dropbox sign-in: the
// stand-in grants the app a new token for a new account at once, b() then takes it over.
// Granted tokens are remembered so that a_2.b() can tell its account.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.b.l;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class a {
  private static final Map<String, String> GRANTED = new ConcurrentHashMap<String, String>();
  private static final SecureRandom RANDOM = new SecureRandom();

  private final l appKeys;
  private String token;
  private String pendingToken;
  private boolean authenticated;

  public a(l appKeys) {
    this.appKeys = appKeys;
  }

  /** setOAuth2AccessToken. */
  public synchronized void a(String accessToken) {
    token = accessToken;
  }

  /** startOAuth2Authentication: the user signs in and allows the app. */
  public synchronized void a(Context context) {
    String uid = String.valueOf(1 + RANDOM.nextInt(Integer.MAX_VALUE - 1));
    pendingToken = appKeys.key + "-" + Long.toHexString(RANDOM.nextLong())
        + Long.toHexString(RANDOM.nextLong());
    GRANTED.put(pendingToken, uid);
    authenticated = true;
  }

  /** authenticationSuccessful. */
  public synchronized boolean a() {
    return authenticated;
  }

  /** finishAuthentication: takes over the granted token and returns the account's uid. */
  public synchronized String b() {
    if (!authenticated) {
      throw new IllegalStateException("authentication not finished");
    }
    token = pendingToken;
    return GRANTED.get(token);
  }

  /** unlink. */
  public synchronized void c() {
    if (token != null) {
      GRANTED.remove(token);
    }
    token = null;
    pendingToken = null;
    authenticated = false;
  }

  /** getOAuth2AccessToken. */
  public synchronized String e() {
    return token;
  }

  /** The uid of the account the token was granted for, or null if it is not valid. */
  public static String uidOf(String accessToken) {
    return accessToken == null ? null : GRANTED.get(accessToken);
  }
}
