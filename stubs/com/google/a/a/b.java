// Stand-in for libphonenumber's NumberParseException under the obfuscated name com.google.a.a.b;
// it wraps com.google.i18n.phonenumbers.NumberParseException.
package com.google.a.a;

import com.google.i18n.phonenumbers.NumberParseException;

public class b extends Exception {

  public b(NumberParseException cause) {
    super(cause.getMessage(), cause);
  }
}
