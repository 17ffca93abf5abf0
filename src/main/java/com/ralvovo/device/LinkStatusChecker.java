package com.ralvovo.device;

import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import org.apache.commons.lang3.StringUtils;

/**
 * Reports true with the account's email, or its display name when the email is empty. Any Throwable,
 * including a null api, reports false with "".
 */
class LinkStatusChecker implements Runnable { 
  final DropboxManager manager;
  final LinkStatusCallback listener;
  
  LinkStatusChecker(DropboxManager manager, LinkStatusCallback listener){
    this.manager = manager;
    this.listener = listener;
  }
  
  @Override
  public void run() {
    try{
      DropboxAPI.Account acctInfo = manager.api.accountInfo();
      String emailOrDisplayName = acctInfo.email;
      if (StringUtils.isEmpty(emailOrDisplayName)) {
        emailOrDisplayName = acctInfo.displayName;
      }
      listener.onLinkStatus(true,emailOrDisplayName);
      Log.i(manager.TAG,"checkLinkStatusInThread()  OK got accountInfo emailORdisp:"+emailOrDisplayName);
    } catch (Throwable t){
      listener.onLinkStatus(false,"");
    }
  }
}
