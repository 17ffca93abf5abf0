// Stand-in for android-spinnerwheel's adapters.NumericWheelAdapter under the obfuscated name
// antistatic.spinnerwheel.a.d: the numbers min..max, item 0 being min.
package antistatic.spinnerwheel.a;

import android.content.Context;

public class d {
  private final int min;
  private final int max;

  public d(Context context, int min, int max) {
    this.min = min;
    this.max = max;
  }

  public int getItemsCount() {
    return max - min + 1;
  }

  public String getItemText(int index) {
    return String.valueOf(min + index);
  }
}
