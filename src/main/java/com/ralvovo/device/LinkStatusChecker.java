package com.ralvovo.device;

import android.util.Log;

import com.dropbox.client2.b_2;
import org.apache.commons.lang3.StringUtils;

/**
 * Reports true with acctInfo.h, or acctInfo.b when h is empty. Any Throwable,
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
      b_2 acctInfo = manager.api.b();
      String emailOrDisplayName = acctInfo.h; // email
      if (StringUtils.isEmpty(emailOrDisplayName)) {
        emailOrDisplayName = acctInfo.b; //display name
      }
      listener.onLinkStatus(true,emailOrDisplayName);
      Log.i(manager.TAG,"checkLinkStatusInThread()  OK got accountInfo emailORdisp:"+emailOrDisplayName);
    } catch (Throwable t){
      listener.onLinkStatus(false,"");
    }
  }
}
