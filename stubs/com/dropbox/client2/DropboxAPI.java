// Stand-in for the Dropbox Core SDK v1 DropboxAPI (no network): accountInfo answers for the
// session's token and fails like an unauthorized call when the token was never granted.
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;

public class DropboxAPI {
  private final AndroidAuthSession session;

  public DropboxAPI(AndroidAuthSession session) {
    this.session = session;
  }

  public AndroidAuthSession getSession() {
    return session;
  }

  public Account accountInfo() {
    String uid = AndroidAuthSession.uidOf(session.getOAuth2AccessToken());
    if (uid == null) {
      // The SDK throws a checked DropboxException here, not an unchecked IllegalStateException.
      throw new IllegalStateException("401 Unauthorized: no valid access token");
    }
    return new Account("", "Dropbox user " + uid);
  }

  public static class Account {
    public final String email;
    public final String displayName;

    Account(String email, String displayName) {
      this.email = email;
      this.displayName = displayName;
    }
  }
}
