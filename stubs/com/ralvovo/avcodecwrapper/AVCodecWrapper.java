// Stand-in for the native video codec wrapper com.ralvovo.avcodecwrapper.AVCodecWrapper (no
// native code). The writer records frames of one size into the file given to initWriter as a
// Motion-JPEG stream: JPEG byte frames (addVideoWriterB) are written as they are, ARGB pixel
// frames (addVideoWriterI) are compressed to JPEG first. A frame of another size than the
// writer's gives -100 (the caller then restarts the writer); a failed write gives -1 and marks
// the writer as failed.
package com.ralvovo.avcodecwrapper;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AVCodecWrapper {

  public static final int SIZE_CHANGED = -100;

  private static final int JPEG_QUALITY = 80;

  private OutputStream writer;
  private String filename;
  private int writerWidth;
  private int writerHeight;
  private boolean writerFailed;

  public AVCodecWrapper(int width, int height) {
    writerWidth = width;
    writerHeight = height;
  }

  /** Opens the output file; returns 0, or -1 if it cannot be created. */
  public synchronized int initWriter(int width, int height, int frameRate, int bitRate,
      String path, int mediaType, int flags) {
    closeWriter();
    writerWidth = width;
    writerHeight = height;
    filename = path;
    try {
      writer = new BufferedOutputStream(new FileOutputStream(path));
      return 0;
    } catch (IOException e) {
      writerFailed = true;
      return -1;
    }
  }

  public synchronized boolean hasWriter() {
    return writer != null;
  }

  public synchronized boolean hasWriterFailedBefore() {
    return writerFailed;
  }

  public synchronized String getFilename() {
    return filename;
  }

  /** Adds a JPEG frame. */
  public synchronized int addVideoWriterB(byte[] frame, int offset, int length, int width,
      int height) {
    if (writer == null) {
      return -1;
    }
    if (width != writerWidth || height != writerHeight) {
      return SIZE_CHANGED;
    }
    try {
      writer.write(frame, offset, length);
      return 0;
    } catch (IOException e) {
      writerFailed = true;
      return -1;
    }
  }

  /** Adds an ARGB pixel frame of width x height pixels. */
  public synchronized int addVideoWriterI(int[] pixels, int offset, int length, int width,
      int height) {
    if (writer == null) {
      return -1;
    }
    if (width != writerWidth || height != writerHeight) {
      return SIZE_CHANGED;
    }
    if (length < width * height) {
      return -1;
    }
    Bitmap bitmap = Bitmap.createBitmap(pixels, offset, width, width, height,
        Bitmap.Config.ARGB_8888);
    try {
      if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, writer)) {
        writerFailed = true;
        return -1;
      }
      return 0;
    } finally {
      bitmap.recycle();
    }
  }

  /** Finishes the file. */
  public synchronized void closeWriter() {
    if (writer == null) {
      return;
    }
    try {
      writer.close();
    } catch (IOException e) {
      writerFailed = true;
    }
    writer = null;
  }

  public synchronized void destroyCodec() {
    closeWriter();
  }
}
