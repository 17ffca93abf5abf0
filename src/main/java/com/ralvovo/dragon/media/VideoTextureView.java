package com.ralvovo.dragon.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Shows video frames: each bitmap is drawn scaled to the view. Callable from any thread; the last
 * frame is kept and drawn again when the surface becomes available or changes size.
 */
public class VideoTextureView extends TextureView {

  volatile Bitmap frame;

  public VideoTextureView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setSurfaceTextureListener(new VideoSurfaceListener(this));
  }

  public void drawFrame(Bitmap bitmap) {
    frame = bitmap;
    Canvas canvas = lockCanvas();
    if (canvas == null) {
      return;
    }
    try {
      canvas.drawColor(Color.BLACK);
      synchronized (bitmap) {
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
      }
    } finally {
      unlockCanvasAndPost(canvas);
    }
  }
}
