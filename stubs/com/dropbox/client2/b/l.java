// Stand-in for the Dropbox Core SDK v1 session.AppKeyPair under the obfuscated name
// com.dropbox.client2.b.l: the app's key and secret.
package com.dropbox.client2.b;

public class l {
  public final String key;
  public final String secret;

  public l(String key, String secret) {
    this.key = key;
    this.secret = secret;
  }
}
