package com.ralvovo.device;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** A {@link FilterOutputStream} that suppresses all errors when writing data and
 * flags them on its editor instead.
 */
class FaultTolerantOutputStream extends FilterOutputStream {
  /**
   * Every failed write, flush or close sets hasError on this editor instead of throwing.
   */
  final CacheEditor editor;

  FaultTolerantOutputStream(CacheEditor editor, OutputStream out){
    super(out);
    this.editor = editor;
  }

  @Override
  public void write(int oneByte) {
    try {
      out.write(oneByte);
    } catch (IOException e) {
      editor.hasError = true;
    }
  }

  /**
   * Forwards the whole range in one call; FilterOutputStream's own version would write it one byte
   * at a time.
   */
  @Override
  public void write(byte[] bytes, int offset, int length) {
    try {
      out.write(bytes, offset, length);
    } catch (IOException e) {
      editor.hasError = true;
    }
  }

  @Override
  public void close() {
    try {
      out.close();
    } catch (IOException e) {
      editor.hasError = true;
    }
  }

  @Override
  public void flush() {
    try {
      out.flush();
    } catch (IOException e) {
      editor.hasError = true;
    }
  }
}
