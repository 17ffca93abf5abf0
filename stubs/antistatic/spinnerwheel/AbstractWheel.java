// Stand-in for android-spinnerwheel's wheel view (antistatic.spinnerwheel.AbstractWheel), usable
// in a layout as it is: a vertical wheel showing the current item between its neighbours. A
// vertical drag moves one item per row height (wrapping when cyclic) and tells the scroll
// listeners when it starts and ends. Obfuscated names: a(d) = setViewAdapter,
// a(i) = addScrollingListener, a(int) = setCurrentItem, b(boolean) = setCyclic,
// j() = getCurrentItem.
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

import antistatic.spinnerwheel.a.d;

import java.util.ArrayList;

public class AbstractWheel extends View {

  private static final int ROWS = 3;

  private final ArrayList<i> scrollListeners = new ArrayList<i>();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final int touchSlop;
  private d adapter;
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

  /** setViewAdapter. */
  public void a(d wheelAdapter) {
    adapter = wheelAdapter;
    currentItem = Math.max(0, Math.min(currentItem, count() - 1));
    invalidate();
  }

  /** addScrollingListener. */
  public void a(i listener) {
    scrollListeners.add(listener);
  }

  /** setCurrentItem. */
  public void a(int index) {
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

  /** setCyclic. */
  public void b(boolean isCyclic) {
    cyclic = isCyclic;
    invalidate();
  }

  /** getCurrentItem. */
  public int j() {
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
          for (i listener : new ArrayList<i>(scrollListeners)) {
            listener.a(this);
          }
        }
        if (scrolling) {
          int steps = (int) ((lastY - event.getY()) / rowHeight());
          if (steps != 0) {
            lastY -= steps * rowHeight();
            a(cyclic ? currentItem + steps
                : Math.max(0, Math.min(count() - 1, currentItem + steps)));
          }
        }
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (scrolling) {
          scrolling = false;
          for (i listener : new ArrayList<i>(scrollListeners)) {
            listener.b(this);
          }
        }
        return true;
      default:
        return true;
    }
  }
}
