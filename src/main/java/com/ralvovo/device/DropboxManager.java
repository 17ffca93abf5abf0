package com.ralvovo.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;

/** Manages integration with dropbox
 *
 */
public class DropboxManager{
  /**
   * Created on first call; the null check is not synchronized.
   */
  private static DropboxManager instance;
  public static DropboxManager getInstance(){
    if (instance == null) {
      instance = new DropboxManager();
    }
    return instance;
  }
  
  final String TAG = getClass().getSimpleName();
  final String DROPBOX_APP_KEY = "YOUR_DROPBOX_APP_KEY";
  final String DROPBOX_APP_SECRET = "YOUR_DROPBOX_APP_SECRET";
  final String PREF_DROPBOX_ACCESS_TOKEN = "DROPBOX_ACCESS_TOKEN";
  
  DropboxAPI api;
  
  /** constructor */
  private DropboxManager(){
  }
  
  /** sets up the Dropbox session from the stored token, or checks the link status of the existing one */
  public void authenticate(Context context, LinkStatusCallback callback){
    
    // The session is built only once; while api is set, later calls only re-check the link status.
    if (api == null) {
      // We create a new AuthSession so that we can use the Dropbox API.
      AppKeyPair appKeys = new AppKeyPair(DROPBOX_APP_KEY,DROPBOX_APP_SECRET);
      AndroidAuthSession session = new AndroidAuthSession(appKeys);
      api = new DropboxAPI(session);
      String accessToken = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_DROPBOX_ACCESS_TOKEN, null);
      // Only whether a token exists is logged, never its value.
      Log.e(TAG,"token="+(accessToken == null ? null : "<hidden>"));
      
      // An empty string counts as no token, because clearStoredToken writes "" instead of removing
      // the key.
      if (accessToken == null || accessToken.length()==0){
        session.unlink();
        resumeSession(context);
      } else {
        session.setOAuth2AccessToken(accessToken);
        // The status check runs on a new thread, so the callback is not called on the caller's
        // thread.
        checkLinkStatus(callback);
      }
    } else {
      checkLinkStatus(callback);
    }
  }
  
  /** passes the context to the current Dropbox session */
  public void resumeSession(Context context) {
    // Any failure, including api still being null before authenticate, is only printed.
    try{
      api.getSession().startOAuth2Authentication(context);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /** sign out dropbox link */
  public void unlink(Context context){
    // The stored token is cleared even when api was never created; resetting api makes isLinked
    // false and lets authenticate build a fresh session.
    try{
      if (api != null) {
        api.getSession().unlink();
      }
      clearStoredToken(context);
      api = null;
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public void clearStoredToken(Context context) {
    try{
      SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
      edit.putString(PREF_DROPBOX_ACCESS_TOKEN, "");
      edit.commit();      
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Returns null when api is null or the session call throws.
   */
  public String getAccessToken() {
    String token = null;
    try {
      token = api.getSession().getOAuth2AccessToken();
    } catch (Exception ex){}
    return token;
  }

  /**
   * Only reports that a session object exists, not that the account is linked; checkLinkStatus
   * asks Dropbox.
   */
  public boolean isLinked(){
    return (api != null);
  }
  
  /** if Dropbox authentication succeeded, save the token into the preferences; then check the link status */
  public boolean checkAuthAfterResume(Context context, LinkStatusCallback callback) {
    // Returns false without calling the callback when api is null or an authenticated session has
    // no token. When the authentication did not succeed, the callback still runs and true is returned.
    boolean success = true;
    try {
      AndroidAuthSession session = api.getSession();
      if (session.authenticationSuccessful()) {
        String uid = session.finishAuthentication();
        String oauthToken = session.getOAuth2AccessToken();

        Log.i(TAG,"checkAuthSuccessfulAfterResume()-1 authentication success; token="+(oauthToken == null ? null : "<hidden>")+" uid="+uid);
        // Only a non-empty token is stored and followed by a status check.
        if (oauthToken != null && oauthToken.length() > 0) {
          SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
          editor.putString(PREF_DROPBOX_ACCESS_TOKEN, oauthToken);
          editor.commit();
          checkLinkStatus(callback);
        } else {
          success = false;
        }
      } else {
        checkLinkStatus(callback);
      }
    } catch (Exception e) {
      e.printStackTrace();
      success = false;
    }

    return success; // true --> OK
  }
  
  /** call dropbox to check whether user's linked to this app
  @param callback which is called: (boolean linked, String info)
  linked if linked  OK!
  info is the email address or display name, or empty if not linked
   */
  public void checkLinkStatus(LinkStatusCallback callback){
    // Each call starts its own thread.
    new Thread(new LinkStatusChecker(this,callback)).start();
  }
}
