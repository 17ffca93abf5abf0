// Stand-in for the support library's android.support.v4.app.FragmentActivity: the base of the
// app's activities, a plain android.app.Activity (the fragments are framework fragments).
package android.support.v4.app;

import android.app.Activity;

/**
 * Has no getSupportFragmentManager, unlike the support library's FragmentActivity.
 */
public class FragmentActivity extends Activity {
}
