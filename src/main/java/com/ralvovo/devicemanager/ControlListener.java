package com.ralvovo.devicemanager;

/**
 * The listener interface for receiving control events.
 */
public interface ControlListener {
  
  /**
   * On state changed.
   *
   * @param isPlaying the is playing
   */
  public void onStateChanged(boolean isPlaying);
  
  /**
   * On reset.
   */
  public void onReset();
  
  /**
   * On progress.
   *
   * @param progress the progress
   */
  public void onProgress(int progress);
  
  /**
   * On enabled changed.
   *
   * @param enabled the enabled
   */
  public void onEnabledChanged(boolean enabled);
  
  /**
   * On level changed.
   *
   * @param percent the percent
   */
  public void onLevelChanged(int percent);
}
