package com.ralvovo.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovo.devicemanager.DeviceCommandSender;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.MediaRegistry;
import com.ralvovo.devicemanager.player.PlayerSource;
import com.ralvovo.devicemanager.player.PlaylistStore;
import com.ralvovo.devicemanager.player.RemotePlayer;
import com.ralvovo.devicemodel.Device;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.devicemodel.PlaybackState;
import com.ralvovo.dragon.media.BitmapCache;
import com.ralvovo.dragon.service.MediaServiceClient;
import com.ralvovo.dragon.ui.CooldownTimer;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import org.apache.commons.lang3.StringUtils;

/** PlaybackHelper - collection of utility methods to help simplify playback procedure in UI
 */

public class PlaybackHelper{

  private final static String TAG = PlaybackHelper.class.getSimpleName();
  
  /** utility to paginate the media assets.
   * @return an ArrayList of max 4 items in it.
   */
  public static ArrayList getPage(int pageNo) {
    ArrayList resultList = null;
    int pageCount = 0;
    ArrayList deviceList = DeviceManager.getInstance().copyDevices();
    if (deviceList != null) {
      for (Object obj : deviceList) {
        DeviceInfo deviceInfo = (DeviceInfo) obj;
        ArrayList messages = deviceInfo.getMessages();
        if (messages != null && messages.size() > 0) {
          // 1 to 4 messages give 1 page, 5 give 2.
          int thisDeviceNoPage = (int) Math.ceil(messages.size() / 4f);
          if (pageNo >= pageCount && pageNo < (pageCount + thisDeviceNoPage)) {
            // Find the correct Page
            resultList = getPageItems(messages, (pageNo - pageCount));
            break;
          } else {
            pageCount += thisDeviceNoPage;
          }
        }
      }
    }
    return resultList;    
  }
  
  /** utility to get list of items in the page
   * @param pageItem is index to the page within messages
   */
  private static ArrayList getPageItems(ArrayList messages, int pageItem) {
    ArrayList pageItemList = new ArrayList();
    int messageSize = messages.size();
    float firstImageIdx = pageItem * 4f; // four items per page
    for (int i = (int) firstImageIdx; i < messageSize; i++) {
      pageItemList.add(messages.get(i));
      if (pageItemList.size() >= 4) {
        break;
      }
    }
    return pageItemList;
  }
  
  private static RemotePlayer getSession(){
    return MediaRegistry.getInstance().getRemotePlayer();
  }
  
  public static boolean isPlaying(String deviceId){
    return getSession().isStreaming(deviceId); 
  }
  
  public static long getProgress(String deviceId){
    return getSession().getProgress(deviceId);
  }
  
  /** starts playback of the selected items in list */
  public static void playAll(ArrayList mediaList) {
    startSelected(mediaList);
    ArrayList itemsToUdp = selectNames(mediaList, null);
    dispatchToService(true, itemsToUdp);
  }

  /** starts playback of the passed item; clearNotification forces the start command to be sent. */
  public static void play(String deviceId, boolean clearNotification) {
    startMedia(deviceId, clearNotification);
    dispatchToService(true, listUnlessPaused(deviceId));
  }
  
  /** schedules and starts playback of the passed item; clearNotification forces the start command to be sent. */
  public static void playNow(String deviceId, boolean clearNotification) {
    MediaRegistry registry = MediaRegistry.getInstance();
    // The store and the start command get the same schedule value "3"; startMedia uses "0".
    registry.getPlaylistStore().setSchedule(deviceId,"3");  
    sendStartCommand(deviceId, clearNotification,"3");
    dispatchToService(true, listUnlessPaused(deviceId));
  }

  /** stop all playbacks */
  public static void stopAll() {
    MediaRegistry registry = MediaRegistry.getInstance();
    RemotePlayer session = registry.getRemotePlayer();
    PlaylistStore allSources = registry.getPlaylistStore();
    for (Object obj : session.getIds()) session.stop(null, (String) obj);
    session.clear();
    for (Object obj : allSources.getIds()) {
      allSources.stop(null, (String) obj);
    }
    allSources.clear();
  }
  
  /** switches to the given item, stopping the others */
  public static void switchTo(ArrayList deviceList, String navTargetVaultId) {
    // Stops every listed item except the target and paused ones. Then the selected items that are
    // neither paused nor the target go to the service with doStart false.
    stopOthers(deviceList, navTargetVaultId);
    ArrayList deviceIds = selectNames(deviceList, navTargetVaultId);
    dispatchToService(false, deviceIds);
  }

  /** stops the given item and passes it to the service */
  public static void switchToSingle(String deviceId) {
    stopMedia(deviceId);
    // Dispatched with doStart false even if the stream wasn't running.
    ArrayList itemsToUdp = new ArrayList(Arrays.asList(deviceId));
    dispatchToService(false, itemsToUdp);
  }
  
  // ---------- private utility methods -- 

  // Start the selected items of the list
  private static void startSelected(ArrayList deviceList) {
    // An element that isn't a Device ends the loop early; the exception is only printed.
    try {
      if (deviceList != null) {
        for (Object obj : deviceList) {
          Device vault = (Device) obj;
          if (vault.isSelected()) {
            startMedia(vault.getId(), false);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private static void startMedia(String deviceId, boolean clearNotification) {
    sendStartCommand(deviceId, clearNotification,"0");    
  }
  
  private static void sendStartCommand(String deviceId, boolean clearNotification, String scheduleTime) {
    // Errors from prepareStart or start are printed and swallowed, and play still dispatches to
    // the service afterwards.
    try {
      RemotePlayer session = getSession();
      if (!session.isStreaming(deviceId) && !isPaused(deviceId) || clearNotification) {
        // Send only when neither running nor paused, unless forced
        DeviceCommandSender.getInstance().prepareStart(deviceId);
        Log.i(TAG,"==================== Send START_MEDIA Command for "+deviceId+"====================");
        session.start(deviceId, true,scheduleTime);        
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  
  // Stop the items of the list other than deviceId that aren't paused
  private static void stopOthers(ArrayList deviceList, String deviceId) {
    if (deviceList != null) {
      try {
        for (Object obj : deviceList) {
          Device vault = (Device) obj;
          String vId = vault.getId();
          // A null deviceId keeps only paused items, so every other running item is stopped.
          boolean keepPlaying = ((deviceId != null && deviceId.equals(vId)) || isPaused(vId));
          if (keepPlaying == false) { 
            stopMedia(vault.getId());
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  public static void stopMedia(String deviceId) {
    try {
      // Send stop only to running streams
      RemotePlayer session = getSession();
      if (session.isStreaming(deviceId)) {
        Log.i(TAG,"==================== Send STOP_MEDIA Command for "+deviceId+"====================");
        session.stop(null, deviceId);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * A paused item yields an empty list, which dispatchToService ignores.
   */
  private static ArrayList listUnlessPaused(String deviceId) {
    ArrayList udpList = new ArrayList();
    boolean pausedOnBackground = (isPaused(deviceId));
    if (pausedOnBackground == false) {
      udpList.add(deviceId);
    }
    return udpList;
  }
  
  /**
   * Returns null for a null list or when any element fails; dispatchToService treats null like
   * empty.
   */
  private static ArrayList selectNames(ArrayList deviceList, String deviceId) {
    if (deviceList == null) {
      return null;
    }
    ArrayList udpList = null;
    try {
      udpList = new ArrayList();
      for (Object obj : deviceList) {
        Device vault = (Device) obj;
        String vId = vault.getId();
        boolean keepPlaying = ((deviceId != null && deviceId.equals(vId)) || isPaused(vId));
        if (keepPlaying == false && vault.isSelected()) { 
          udpList.add(vId);
        }
      }
    } catch (Exception e) {
      udpList = null;
    }
    return udpList;
  }
  
  private static void dispatchToService(boolean doStart, ArrayList deviceIds) {    
    // Null or empty lists never reach the service.
    if (deviceIds == null || deviceIds.isEmpty() == true) {
      return;
    }
    MediaServiceClient.getInstance().dispatch(doStart, deviceIds);
  }

  public static void release() {
    RemotePlayer session = getSession();
    session.release();
  }
  
  /**
   * Only exactly PAUSED counts; any other state, including null, is not paused.
   */
  public static boolean isPaused(String deviceId) {
    PlaybackState state = DeviceManager.getInstance().getStreamState(deviceId);
    return (state == PlaybackState.PAUSED);
  }

  public static void cancelTask(CooldownTimer firingTimer) {
    if (firingTimer != null) 
      firingTimer.cancel();
  }

  /**
   * A list already in the map is appended in place. A new list is only returned and not put into
   * the map, so the caller has to store it.
   */
  public static ArrayList appendToMap(HashMap devicesMap, String key, int imageId){
    ArrayList deviceList = null;
    if (devicesMap.containsKey(key)) {
      deviceList = (ArrayList) devicesMap.get(key);
    } else {
      deviceList = new ArrayList();          
    }
    deviceList.add(Integer.valueOf(imageId));
    return deviceList;
  }
  
  /** returns appropriate PlayerSource for given device's activeness */
  private static PlayerSource pickPlayer(boolean active) {
    PlayerSource player = null;
    if (active) {
      // active; get remote
      player = getSession();
    } else {
      // inactive; get local
      player = MediaRegistry.getInstance().getLocalPlayer();
    }
    return player;
  }
  
  public static void updateBadge(ImageView badge, long accumulate){    
    if (badge!=null){
      // The badge shows at 1000 or more; 999 hides it.
      if (accumulate >= 1000) {
        badge.setVisibility(View.VISIBLE);
        badge.setImageResource(R.drawable.red_dot);
      } else {
        badge.setVisibility(View.GONE);
      } 
    }
  }
  
  /** trigger a "play" of the specified item on the remote player.
   */
  public static void playItem(String nameOrId) {
    boolean isActive = true;
    activate(isActive, nameOrId);
  }
  
  /**
   * active picks the remote player, otherwise the local one; one frame is recorded on that
   * player's metric for nameOrId.
   */
  public static void activate(boolean isActive, String nameOrId){
    PlayerSource player = pickPlayer(isActive);
    FpsMetric metric = player.getMetric(nameOrId);
    metric.onFrame();
  }
  
  public static void bindTitle(TextView title, String nameOrId){
    bindTitleFor(true, title, nameOrId);
  }
  
  /**
   * Nothing is set when nameOrId is blank, or when the metric or the title is null.
   */
  public static void bindTitleFor(boolean isActive, TextView title, String nameOrId){
    if (!StringUtils.isBlank(nameOrId)){
      PlayerSource player = pickPlayer(isActive);
      FpsMetric metric = player.getMetric(nameOrId);      
      if (metric !=null && title != null)
        title.setText(metric.describeAndReset());
    }
  }
  
  /**
   * The first decode reads only the dimensions, to fetch a reusable bitmap of that size. The
   * returned options decode into it at full size. inMutable is needed because inBitmap reuse
   * requires a mutable bitmap; a null bitmap means a normal allocation.
   */
  public static BitmapFactory.Options createDecodeOptions(byte[] data, String key){
    BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
    boundsOptions.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(data, 0, data.length, boundsOptions);
    Bitmap bitmap = BitmapCache.getInstance().getReusableBitmap(key, boundsOptions.outWidth, boundsOptions.outHeight);
    // Create Bitmap Factory options to re-use the bitmap
    BitmapFactory.Options options = new BitmapFactory.Options();
       options.inSampleSize = 1;
    options.inMutable = true;        
    options.inBitmap = bitmap;
    return options;
  }
}
