/* Stand-in for Flutter's method call handler under its renamed name. */
package g2;

public interface n_2 {
  void onMethodCall(m_2 call, o_2 result);
}
