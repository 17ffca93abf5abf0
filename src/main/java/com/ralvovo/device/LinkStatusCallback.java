package com.ralvovo.device;

/**
 * linked is true with an email or display name, false with "".
 */
public interface LinkStatusCallback {
  public void onLinkStatus(boolean linked, String info);
}
