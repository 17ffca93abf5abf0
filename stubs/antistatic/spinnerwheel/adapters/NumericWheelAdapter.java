// Stand-in for android-spinnerwheel's adapters.NumericWheelAdapter: the numbers min..max, item 0
// being min.
package antistatic.spinnerwheel.adapters;

import android.content.Context;

public class NumericWheelAdapter {
  private final int min;
  private final int max;

  public NumericWheelAdapter(Context context, int min, int max) {
    this.min = min;
    this.max = max;
  }

  public int getItemsCount() {
    return max - min + 1;
  }

  /**
   * The library returns null for an out-of-range index.
   */
  public String getItemText(int index) {
    return String.valueOf(min + index);
  }
}
