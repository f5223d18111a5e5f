/*
 * Stand-in for the Flutter engine (Flutter's artifacts are not served): it runs no Dart code and
 * only holds the messenger over which the Dart side's calls reach the app's channels.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {
  private final BinaryMessenger dartExecutor = new BinaryMessenger();

  public FlutterEngine(Context context) {}

  public BinaryMessenger getDartExecutor() {
    return dartExecutor;
  }
}
