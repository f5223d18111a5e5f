/* Kotlin's StringsKt under its renamed name, handed on to kotlin-stdlib. */
package M2;

import kotlin.text.StringsKt;

public final class g_2 {
  public static boolean g0(CharSequence text, CharSequence other) {
    return StringsKt.contains(text, other, false);
  }

  public static boolean l0(CharSequence text) {
    return StringsKt.isBlank(text);
  }
}
