package com.ralvovo.dragon.service;

import com.ralvovo.devicemanager.MediaRegistry;
import com.ralvovo.devicemanager.player.PlaylistStore;

import java.util.ArrayList;

/**
 * Hands streams to the media service, whose working list is the playlist store: started ids are
 * added (schedule "0" unless one was set), stopped ids are taken off.
 */
public class MediaServiceClient {

  private static MediaServiceClient instance;

  public static synchronized MediaServiceClient getInstance() {
    if (instance == null) {
      instance = new MediaServiceClient();
    }
    return instance;
  }

  public void dispatch(boolean doStart, ArrayList deviceIds) {
    PlaylistStore store = MediaRegistry.getInstance().getPlaylistStore();
    for (Object obj : deviceIds) {
      String id = (String) obj;
      if (!doStart) {
        store.stop(null, id);
      } else if (!store.getIds().contains(id)) {
        store.setSchedule(id, "0");
      }
    }
  }
}
