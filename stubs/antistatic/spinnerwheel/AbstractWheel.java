// Stand-in for android-spinnerwheel's wheel view (antistatic.spinnerwheel.AbstractWheel), usable
// in a layout as it is: a vertical wheel showing the current item between its neighbours. A
// vertical drag moves one item per row height (wrapping when cyclic) and tells the scroll
// listeners when it starts and ends.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import java.util.ArrayList;

/**
 * Concrete here, where the library's AbstractWheel is abstract and drawn by subclasses such as
 * WheelVerticalView; this class draws three text rows itself, and a drag steps whole items at once
 * with no fling, animation or settling, so scrolling ends exactly when the finger lifts.
 */
public class AbstractWheel extends View {

  private static final int ROWS = 3;

  private final ArrayList<OnWheelScrollListener> scrollListeners = new ArrayList<OnWheelScrollListener>();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final int touchSlop;
  private NumericWheelAdapter adapter;
  private int currentItem;
  private boolean cyclic;
  private float lastY;
  private float downY;
  private boolean scrolling;

  public AbstractWheel(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
        context.getResources().getDisplayMetrics()));
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  /**
   * Takes only NumericWheelAdapter, where the library accepts any WheelViewAdapter.
   */
  public void setViewAdapter(NumericWheelAdapter wheelAdapter) {
    adapter = wheelAdapter;
    currentItem = Math.max(0, Math.min(currentItem, count() - 1));
    invalidate();
  }

  public void addScrollingListener(OnWheelScrollListener listener) {
    scrollListeners.add(listener);
  }

  public void setCurrentItem(int index) {
    int n = count();
    if (n == 0) {
      return;
    }
    if (cyclic) {
      index = ((index % n) + n) % n;
    } else if (index < 0 || index >= n) {
      return;
    }
    currentItem = index;
    invalidate();
  }

  public void setCyclic(boolean isCyclic) {
    cyclic = isCyclic;
    invalidate();
  }

  public int getCurrentItem() {
    return currentItem;
  }

  private int count() {
    return adapter == null ? 0 : adapter.getItemsCount();
  }

  private float rowHeight() {
    return paint.getTextSize() * 2;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = (int) paint.measureText("00000") + getPaddingLeft() + getPaddingRight();
    int height = (int) (rowHeight() * ROWS) + getPaddingTop() + getPaddingBottom();
    setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int n = count();
    if (n == 0) {
      return;
    }
    float x = getWidth() / 2f;
    float centerY = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
    for (int offset = -1; offset <= 1; offset++) {
      int index = currentItem + offset;
      if (cyclic) {
        index = ((index % n) + n) % n;
      } else if (index < 0 || index >= n) {
        continue;
      }
      paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
      paint.setFakeBoldText(offset == 0);
      canvas.drawText(adapter.getItemText(index), x, centerY + offset * rowHeight(), paint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled() || count() == 0) {
      return false;
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        getParent().requestDisallowInterceptTouchEvent(true);
        downY = event.getY();
        lastY = downY;
        scrolling = false;
        return true;
      case MotionEvent.ACTION_MOVE:
        if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
          scrolling = true;
          for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollListeners)) {
            listener.onScrollingStarted(this);
          }
        }
        if (scrolling) {
          int steps = (int) ((lastY - event.getY()) / rowHeight());
          if (steps != 0) {
            lastY -= steps * rowHeight();
            setCurrentItem(cyclic ? currentItem + steps
                : Math.max(0, Math.min(count() - 1, currentItem + steps)));
          }
        }
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (scrolling) {
          scrolling = false;
          for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollListeners)) {
            listener.onScrollingFinished(this);
          }
        }
        return true;
      default:
        return true;
    }
  }
}
