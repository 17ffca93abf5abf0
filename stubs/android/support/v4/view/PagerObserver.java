// Part of the ViewPager stand-in (android.support.v4.view): tells the pager that its adapter's
// data changed.
package android.support.v4.view;

import android.database.DataSetObserver;

class PagerObserver extends DataSetObserver {
  final ViewPager pager;

  PagerObserver(ViewPager pager) {
    this.pager = pager;
  }

  @Override
  public void onChanged() {
    pager.dataSetChanged();
  }
}
