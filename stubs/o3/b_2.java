/* Small replacement for the media library's renamed argument check (the library is not served). */
package o3;

public final class b_2 {
  public static void k(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }
}
