/* Kotlin's RangesKt.coerceIn under its renamed name, handed on to kotlin-stdlib. */
package a;

import kotlin.ranges.RangesKt;

public final class a_2 {
  public static int f(int value, int minimum, int maximum) {
    return RangesKt.coerceIn(value, minimum, maximum);
  }
}
