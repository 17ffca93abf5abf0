/*
 * Checks CountryCodes under Robolectric: the name, ISO code and prefix lists line up by index, and
 * invalid input is refused.
 */
package com.ralvovo.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CountryCodesTest {

  @Test
  public void countryListComesFromXml() {
    Context context = RuntimeEnvironment.getApplication();
    CountryCodes codes = CountryCodes.getInstance();
    List names = codes.getCountryNames(context);
    List isoCodes = codes.getIsoCodes(context);
    // The US row is found by its ISO code, and the other two lists are then read at the same
    // index.
    int us = isoCodes.indexOf("US");
    assertEquals(names.size(), isoCodes.size());
    assertEquals("United States (+1)", names.get(us));
    assertEquals("1", codes.getPrefixes(context).get(us));
  }

  @Test
  public void rejectsInvalidNumber() {
    CountryCodes codes = CountryCodes.getInstance();
    assertFalse(codes.isValidNumber("12345", "US"));
    // Text with no digits cannot be formatted, so formatE164 returns null.
    assertNull(codes.formatE164("no digits", "US"));
  }
}
