// Stand-in for the support library's android.support.v4.app.Fragment: the framework's
// android.app.Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
