package com.ralvovo.dragon.media;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Draws the view's last frame again when its surface becomes available or changes size.
 */
class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
  final VideoTextureView view;

  VideoSurfaceListener(VideoTextureView view) {
    this.view = view;
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    redraw();
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    redraw();
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {
  }

  private void redraw() {
    Bitmap frame = view.frame;
    if (frame != null) {
      view.drawFrame(frame);
    }
  }
}
