// Stand-in for android-spinnerwheel's OnWheelScrollListener under the obfuscated name
// antistatic.spinnerwheel.i.
package antistatic.spinnerwheel;

public interface i {

  /** onScrollingStarted. */
  void a(AbstractWheel wheel);

  /** onScrollingFinished. */
  void b(AbstractWheel wheel);
}
