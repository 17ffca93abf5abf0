// Stand-in for the support library's ViewPager.OnPageChangeListener under the obfuscated name
// android.support.v4.view.af.
package android.support.v4.view;

public interface af {

  /** onPageScrolled. */
  void a(int position, float positionOffset, int positionOffsetPixels);

  /** onPageSelected. */
  void b_(int position);

  /** onPageScrollStateChanged (0 idle, 1 dragging). */
  void b(int state);
}
