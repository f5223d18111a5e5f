/* Small replacement for the media library's renamed metadata entry interface (not served); no members are called. */
package U;

public interface D_2 {}
