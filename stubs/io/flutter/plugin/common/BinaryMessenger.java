/*
 * Stand-in for Flutter's BinaryMessenger (Flutter's artifacts are not served): it keeps one
 * handler per channel name and delivers a method call to it as the Dart side would, without
 * encoding the call into bytes.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
  private final Map<String, g2.n_2> handlers = new HashMap<>();

  void setMethodCallHandler(String channel, g2.n_2 handler) {
    handlers.put(channel, handler);
  }

  /** Sends a call from the Dart side; a channel with no handler answers notImplemented. */
  public void send(String channel, String method, Object arguments, MethodChannel.Result reply) {
    g2.n_2 handler = handlers.get(channel);
    if (handler == null) {
      reply.notImplemented();
    } else {
      handler.onMethodCall(new g2.m_2(method, arguments), new f2.m_2(reply));
    }
  }
}
