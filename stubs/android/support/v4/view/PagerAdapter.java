// Stand-in for the support library's android.support.v4.view.PagerAdapter: the page source of
// the ViewPager stand-in beside it.
package android.support.v4.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lacks startUpdate, finishUpdate, setPrimaryItem and getPageTitle, which the library's
 * PagerAdapter has; the pager here calls none of them.
 */
public abstract class PagerAdapter {

  public static final int POSITION_UNCHANGED = -1;
  public static final int POSITION_NONE = -2;

  private final DataSetObservable observable = new DataSetObservable();

  public abstract int getCount();

  public abstract boolean isViewFromObject(View view, Object object);

  /** Creates the page for position, adds its view to container (the pager) and returns the key. */
  public Object instantiateItem(ViewGroup container, int position) {
    throw new UnsupportedOperationException("instantiateItem not implemented");
  }

  /** Removes the page of the given key from container (the pager). */
  public void destroyItem(ViewGroup container, int position, Object object) {
    throw new UnsupportedOperationException("destroyItem not implemented");
  }

  /** New position of the page of this key after a data change, or POSITION_NONE. */
  public int getItemPosition(Object object) {
    return POSITION_UNCHANGED;
  }

  public void notifyDataSetChanged() {
    observable.notifyChanged();
  }

  public void registerDataSetObserver(DataSetObserver observer) {
    observable.registerObserver(observer);
  }

  public void unregisterDataSetObserver(DataSetObserver observer) {
    observable.unregisterObserver(observer);
  }
}
