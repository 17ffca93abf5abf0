// Stand-in for the Dropbox Core SDK v1 DropboxAPI under the obfuscated name
// com.dropbox.client2.a_2 (no network): a() = getSession, b() = accountInfo, which answers for the
// session's token and fails like an unauthorized call when the token was never granted.
package com.dropbox.client2;

import com.dropbox.client2.android.a;

public class a_2 {
  private final a session;

  public a_2(a session) {
    this.session = session;
  }

  /** getSession. */
  public a a() {
    return session;
  }

  /** accountInfo. */
  public b_2 b() {
    String uid = a.uidOf(session.e());
    if (uid == null) {
      throw new IllegalStateException("401 Unauthorized: no valid access token");
    }
    return new b_2(uid, "", "Dropbox user " + uid);
  }
}
