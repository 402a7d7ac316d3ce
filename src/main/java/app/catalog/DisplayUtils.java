/*
 * Reads the current display width in pixels from a context's resources.
 */
package app.catalog;

import android.content.Context;

public class DisplayUtils {

  public DisplayUtils() {
  }

  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }
}
