/* Kotlin's CollectionsKt.first under its renamed name, handed on to kotlin-stdlib. */
package t2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class i_2 {
  public static <T> T c0(List<? extends T> list) {
    return CollectionsKt.first(list);
  }
}
