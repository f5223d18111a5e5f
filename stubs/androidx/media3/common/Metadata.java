/* Stand-in for the media library's Metadata (Google's Maven is not served): only its Entry type, which SlowMotion implements. */
package androidx.media3.common;

public final class Metadata {
  /** One entry of a media item's metadata; no members are called. */
  public interface Entry {}
}
