/* Stand-in for Flutter's method call under its renamed name: the method name and its arguments. */
package g2;

import java.util.Map;

public final class m_2 {
  public final String a;
  public final Object b;

  public m_2(String method, Object arguments) {
    a = method;
    b = arguments;
  }

  /** The argument under key, or null when the arguments are no map or lack it. */
  public Object a(String key) {
    return b instanceof Map ? ((Map<?, ?>) b).get(key) : null;
  }
}
