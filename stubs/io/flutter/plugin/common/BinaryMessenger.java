/*
 * Stand-in for Flutter's BinaryMessenger (Flutter's artifacts are not served): it keeps one
 * handler per channel name and delivers a method call to it as the Dart side would, without
 * encoding the call into bytes.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
  private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

  void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
    handlers.put(channel, handler);
  }

  /** Sends a call from the Dart side; a channel with no handler answers notImplemented. */
  public void send(String channel, String method, Object arguments, MethodChannel.Result reply) {
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    if (handler == null) {
      reply.notImplemented();
    } else {
      handler.onMethodCall(new MethodCall(method, arguments), reply);
    }
  }
}
