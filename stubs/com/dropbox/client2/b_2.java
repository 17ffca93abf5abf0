// Stand-in for the Dropbox Core SDK v1 DropboxAPI.Account under the obfuscated name
// com.dropbox.client2.b_2: h = email, b = display name.
package com.dropbox.client2;

public class b_2 {
  public final String uid;
  public final String h;
  public final String b;

  b_2(String uid, String email, String displayName) {
    this.uid = uid;
    this.h = email;
    this.b = displayName;
  }
}
