/* Stand-in for Flutter's method call result under its renamed name. */
package g2;

public interface o_2 {
  void success(Object result);

  void error(String errorCode, String errorMessage, Object errorDetails);

  void notImplemented();
}
