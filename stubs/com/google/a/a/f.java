// Stand-in for libphonenumber's PhoneNumberUtil.PhoneNumberFormat under the obfuscated name
// com.google.a.a.f; each constant maps by name to the real enum.
package com.google.a.a;

import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;

public enum f {
  E164, INTERNATIONAL, NATIONAL, RFC3966;

  PhoneNumberFormat real() {
    return PhoneNumberFormat.valueOf(name());
  }
}
