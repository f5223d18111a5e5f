/* Small replacement for the media library's renamed utility class (not served): the one string Segment reads. */
package X;

public final class I_2 {
  public static final String a_4 = "Segment";
}
