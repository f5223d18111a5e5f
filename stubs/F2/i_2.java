/* Kotlin's Intrinsics under its renamed name, handed on to kotlin-stdlib. */
package F2;

import kotlin.jvm.internal.Intrinsics;

public final class i_2 {
  public static void e(Object value, String paramName) {
    Intrinsics.checkNotNullParameter(value, paramName);
  }

  public static boolean a(Object first, Object second) {
    return Intrinsics.areEqual(first, second);
  }

  public static void d(Object value, String expression) {
    Intrinsics.checkNotNullExpressionValue(value, expression);
  }
}
