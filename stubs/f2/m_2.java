/*
 * Stand-in for the renamed result that a Flutter channel hands to a handler: it passes each answer
 * on to the Dart side's reply.
 */
package f2;

import io.flutter.plugin.common.MethodChannel;

public final class m_2 implements MethodChannel.Result {
  private final MethodChannel.Result reply;

  public m_2(MethodChannel.Result reply) {
    this.reply = reply;
  }

  @Override
  public void success(Object result) {
    reply.success(result);
  }

  @Override
  public void error(String errorCode, String errorMessage, Object errorDetails) {
    reply.error(errorCode, errorMessage, errorDetails);
  }

  @Override
  public void notImplemented() {
    reply.notImplemented();
  }
}
