package app.catalog;

import kotlin.jvm.internal.Intrinsics;

/**
 * The Kotlin null checks under the names the Java sources call them by.
 */
public class Checks {

  public static void checkParameter(Object value, String name) {
    Intrinsics.checkNotNullParameter(value, name);
  }

  public static void checkParameterIsNotNull(Object value, String name) {
    Intrinsics.checkNotNullParameter(value, name);
  }

  public static void checkNotNullParameter(Object value, String name) {
    Intrinsics.checkNotNullParameter(value, name);
  }

  public static void checkExpression(Object value, String expression) {
    Intrinsics.checkNotNullExpressionValue(value, expression);
  }

  public static void checkExpressionValueIsNotNull(Object value, String expression) {
    Intrinsics.checkNotNullExpressionValue(value, expression);
  }

  public static void checkNotNullExpressionValue(Object value, String expression) {
    Intrinsics.checkNotNullExpressionValue(value, expression);
  }

  public static void throwNpe() {
    Intrinsics.throwNpe();
  }

  public static void throwUninitializedPropertyAccessException(String name) {
    Intrinsics.throwUninitializedPropertyAccessException(name);
  }

  public static String plus(String text, Object other) {
    return Intrinsics.stringPlus(text, other);
  }
}
