// Stand-in for libphonenumber's PhoneNumberUtil under the obfuscated name com.google.a.a.d;
// it hands on to com.google.i18n.phonenumbers.PhoneNumberUtil.
package com.google.a.a;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

public class d {

  private static final d INSTANCE = new d(PhoneNumberUtil.getInstance());

  private final PhoneNumberUtil util;

  private d(PhoneNumberUtil util) {
    this.util = util;
  }

  /** getInstance. */
  public static d a() {
    return INSTANCE;
  }

  /** parse. */
  public PhoneNumber a(String number, String region) throws b {
    try {
      return util.parse(number, region);
    } catch (NumberParseException e) {
      throw new b(e);
    }
  }

  /** format. */
  public String a(PhoneNumber number, f format) {
    return util.format(number, format.real());
  }

  /** isValidNumber. */
  public boolean b(PhoneNumber number) {
    return util.isValidNumber(number);
  }
}
