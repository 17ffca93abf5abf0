// Stand-in for the support library's android.support.v4.app.Fragment, over the framework's
// android.app.Fragment. Obfuscated names: c() runs at onStart, n() at onResume, o() at onPause;
// h() = getActivity(), m() = getView(), a(int) = getString(int), a(Intent) = startActivity.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class Fragment extends android.app.Fragment {

  @Override
  public void onStart() {
    super.onStart();
    c();
  }

  @Override
  public void onResume() {
    super.onResume();
    n();
  }

  @Override
  public void onPause() {
    super.onPause();
    o();
  }

  /** Called at onStart, once the views exist. */
  public void c() {
  }

  /** Called at onResume. */
  public void n() {
  }

  /** Called at onPause. */
  public void o() {
  }

  /** getActivity. */
  public final Activity h() {
    return getActivity();
  }

  /** getView. */
  public final View m() {
    return getView();
  }

  /** getString. */
  public final String a(int resId) {
    return getString(resId);
  }

  /** startActivity. */
  public void a(Intent intent) {
    startActivity(intent);
  }
}
