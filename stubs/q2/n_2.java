/* Kotlin's string plus under its renamed name, handed on to kotlin-stdlib. */
package q2;

import kotlin.jvm.internal.Intrinsics;

public final class n_2 {
  public static String f(String text, Object other) {
    return Intrinsics.stringPlus(text, other);
  }
}
