// Stand-in for AndroidStaggeredGrid's com.etsy.android.grid.util.DynamicHeightButton: the code
// uses only what android.widget.Button offers (setHeight, background, enabled, click listener).
package com.etsy.android.grid.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * No setHeightRatio; it measures like a plain Button.
 */
public class DynamicHeightButton extends Button {

  public DynamicHeightButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
