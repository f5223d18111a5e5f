/* Kotlin's empty list under its renamed name, handed on to kotlin-stdlib. */
package t2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class o_2 {
  public static final List<Object> g = CollectionsKt.emptyList();
}
