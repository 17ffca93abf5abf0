/*
 * Keeps a file path with its MIME type and sorts the file by an exact type match.
 */
package com.ralvovo.devicemodel;

/**
 * A saved media file (a snapshot "image/jpeg" or a video "video/mp4").
 */
public class MediaFileEvent {

  private final String path;
  private final String mimeType;

  public MediaFileEvent(String path, String mimeType) {
    this.path = path;
    this.mimeType = mimeType;
  }

  public String getPath() {
    return path;
  }

  public boolean isSnapshot() {
    // Exact, case-sensitive match; a null type or any other type makes both isSnapshot and isVideo
    // false.
    return "image/jpeg".equals(mimeType);
  }

  public boolean isVideo() {
    return "video/mp4".equals(mimeType);
  }
}
