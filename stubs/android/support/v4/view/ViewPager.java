// Stand-in for the support library's android.support.v4.view.ViewPager: a small working pager.
// It keeps the pages of the current item and its two neighbours (as the library does by
// default), shows the current one, passes itself as the adapter's container, calls the page
// change listener on selection, rebuilds pages on notifyDataSetChanged by getItemPosition, and
// moves one page on a horizontal swipe.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class ViewPager extends ViewGroup {

  /**
   * The pager here never reports state 2 (settling), which the library's ViewPager sends while a
   * page animates into place.
   */
  public interface OnPageChangeListener {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /** state 0 idle, 1 dragging. */
    void onPageScrollStateChanged(int state);
  }

  private static final class Item {
    final Object object;
    int position;

    Item(Object object, int position) {
      this.object = object;
      this.position = position;
    }
  }

  private final ArrayList<Item> items = new ArrayList<Item>();
  private final PagerObserver observer = new PagerObserver(this);
  private final int touchSlop;
  private PagerAdapter adapter;
  private OnPageChangeListener listener;
  private int curItem;
  private float downX;
  private float downY;
  private boolean dragging;

  public ViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  public void setAdapter(PagerAdapter newAdapter) {
    if (adapter != null) {
      adapter.unregisterDataSetObserver(observer);
      for (Item item : items) {
        adapter.destroyItem(this, item.position, item.object);
      }
      items.clear();
      curItem = 0;
    }
    adapter = newAdapter;
    if (adapter != null) {
      adapter.registerDataSetObserver(observer);
      populate();
    }
  }

  public PagerAdapter getAdapter() {
    return adapter;
  }

  public void setOnPageChangeListener(OnPageChangeListener pageListener) {
    listener = pageListener;
  }

  public int getCurrentItem() {
    return curItem;
  }

  public void setCurrentItem(int item) {
    if (adapter == null || adapter.getCount() <= 0) {
      return;
    }
    select(Math.max(0, Math.min(item, adapter.getCount() - 1)));
  }

  /**
   * Jumps at once with no animation, and makes a single onPageScrolled call with offset 0 after
   * onPageSelected; the library's pager also calls onPageScrolled repeatedly during drags and
   * scrolls.
   */
  private void select(int item) {
    boolean changed = item != curItem;
    curItem = item;
    populate();
    if (changed && listener != null) {
      listener.onPageSelected(item);
      listener.onPageScrolled(item, 0f, 0);
    }
  }

  /** Keeps the pages of curItem - 1 .. curItem + 1 and drops the others. */
  void populate() {
    if (adapter == null) {
      return;
    }
    // There is no setOffscreenPageLimit to widen this range, and unlike the library, startUpdate,
    // setPrimaryItem and finishUpdate are never called on the adapter.
    int first = Math.max(0, curItem - 1);
    int last = Math.min(adapter.getCount() - 1, curItem + 1);
    for (Iterator<Item> it = items.iterator(); it.hasNext();) {
      Item item = it.next();
      if (item.position < first || item.position > last) {
        it.remove();
        adapter.destroyItem(this, item.position, item.object);
      }
    }
    for (int p = first; p <= last; p++) {
      if (itemAt(p) == null) {
        items.add(new Item(adapter.instantiateItem(this, p), p));
      }
    }
    requestLayout();
    invalidate();
  }

  void dataSetChanged() {
    int count = adapter.getCount();
    int newCur = curItem;
    for (Iterator<Item> it = items.iterator(); it.hasNext();) {
      Item item = it.next();
      int newPos = adapter.getItemPosition(item.object);
      if (newPos == PagerAdapter.POSITION_UNCHANGED) {
        continue;
      }
      if (newPos == PagerAdapter.POSITION_NONE) {
        it.remove();
        adapter.destroyItem(this, item.position, item.object);
        continue;
      }
      if (item.position == curItem) {
        newCur = newPos;
      }
      item.position = newPos;
    }
    select(Math.max(0, Math.min(newCur, count - 1)));
  }

  private Item itemAt(int position) {
    for (Item item : items) {
      if (item.position == position) {
        return item;
      }
    }
    return null;
  }

  private int positionOf(View child) {
    for (Item item : items) {
      if (adapter.isViewFromObject(child, item.object)) {
        return item.position;
      }
    }
    return curItem;
  }

  @Override
  protected LayoutParams generateDefaultLayoutParams() {
    return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int width = r - l - getPaddingLeft() - getPaddingRight();
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // Pages other than the current one lie beside it, outside the pager's bounds.
      int left = getPaddingLeft() + (positionOf(child) - curItem) * width;
      child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
          getPaddingTop() + child.getMeasuredHeight());
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        break;
      case MotionEvent.ACTION_MOVE:
        startDragIfHorizontal(ev);
        break;
      default:
        break;
    }
    return dragging;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (adapter == null || adapter.getCount() == 0) {
      return false;
    }
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        return true;
      case MotionEvent.ACTION_MOVE:
        startDragIfHorizontal(ev);
        return true;
      case MotionEvent.ACTION_UP:
        if (dragging) {
          float dx = ev.getX() - downX;
          int target = curItem;
          // A drag changes the page only once it passes a quarter of the width; velocity is
          // ignored, unlike the library's fling check.
          if (dx < -getWidth() / 4f) {
            target++;
          } else if (dx > getWidth() / 4f) {
            target--;
          }
          dragging = false;
          setCurrentItem(target);
          if (listener != null) {
            listener.onPageScrollStateChanged(0);
          }
        }
        return true;
      case MotionEvent.ACTION_CANCEL:
        if (dragging && listener != null) {
          listener.onPageScrollStateChanged(0);
        }
        dragging = false;
        return true;
      default:
        return true;
    }
  }

  private void startDragIfHorizontal(MotionEvent ev) {
    float dx = Math.abs(ev.getX() - downX);
    if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
      dragging = true;
      if (listener != null) {
        listener.onPageScrollStateChanged(1);
      }
    }
  }
}
