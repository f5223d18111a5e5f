/*
 * Stand-in for Flutter's MethodChannel (Flutter's artifacts are not served): it names a channel
 * on a messenger and registers the handler that answers its calls.
 */
package io.flutter.plugin.common;

public class MethodChannel {
  private final BinaryMessenger messenger;
  private final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setMethodCallHandler(g2.n_2 handler) {
    messenger.setMethodCallHandler(name, handler);
  }

  /** The reply to one call, as the Dart side receives it. */
  public interface Result extends g2.o_2 {}
}
