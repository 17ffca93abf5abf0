// Stand-in for Apache Commons Lang StringUtils under the obfuscated name org.b.a.a.b;
// each method hands on to org.apache.commons.lang3.StringUtils.
package org.b.a.a;

import org.apache.commons.lang3.StringUtils;

public final class b {

  private b() {
  }

  /** isEmpty. */
  public static boolean a(CharSequence s) {
    return StringUtils.isEmpty(s);
  }

  /** isNotEmpty. */
  public static boolean b(CharSequence s) {
    return StringUtils.isNotEmpty(s);
  }

  /** isBlank. */
  public static boolean c(CharSequence s) {
    return StringUtils.isBlank(s);
  }

  /** isNotBlank. */
  public static boolean d(CharSequence s) {
    return StringUtils.isNotBlank(s);
  }
}
