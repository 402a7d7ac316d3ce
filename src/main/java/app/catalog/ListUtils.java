package app.catalog;

import java.util.Collections;
import java.util.List;

public class ListUtils {

  /**
   * Reverses the list in place.
   */
  public static void reverse(List<?> list) {
    Collections.reverse(list);
  }
}
