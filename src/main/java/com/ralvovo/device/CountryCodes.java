package com.ralvovo.device;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.ralvovo.sharpdragon.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/** CountryCodes - manages country codes
 */

public class CountryCodes{
  private static CountryCodes instance;
  public static CountryCodes getInstance(){
    if (instance == null) {
      instance = new CountryCodes();
    }
    return instance;
  }
  
  /**
   * The three lists are parallel: index i of each belongs to the same entry, all added when its
   * prefix tag is read.
   */
  private List countryNames;
  private List isoCodes;
  private List prefixes;
  
  /**
   * Loading any list loads all three. A failed load leaves them non-null, possibly partial, and it
   * is not retried.
   */
  public List getCountryNames(Context c){
    if (countryNames==null) loadCountryCodes(c);
    return countryNames;
  }
  
  public List getIsoCodes(Context c){
    if (isoCodes==null) loadCountryCodes(c);
    return isoCodes;
  }
  
  public List getPrefixes(Context c){
    if (prefixes==null) loadCountryCodes(c);
    return prefixes;
  }

  private void loadCountryCodes(Context context) {
    XmlResourceParser parser = null;
    try{
      countryNames = new ArrayList();
      isoCodes = new ArrayList();
      prefixes = new ArrayList();
      parser = context.getResources().getXml(R.xml.country_codes);
      // parse
      String countryName = null;
      String isoCountryCode = null;
      String prefix = null;
      // -1 matches no event type, so the first pass only advances the parser.
      int eventType = -1;
      while (eventType != XmlResourceParser.END_DOCUMENT) {
        if (eventType == XmlResourceParser.START_TAG) {
          String tagName = parser.getName();
          // A new entry resets name and code, so an entry missing one of them gets "" rather than
          // the previous entry's value.
          if (tagName.equals("ISO_3166-1_Entry")) {
            countryName = "";
            isoCountryCode = "";
          } else if (tagName.equals("ISO_3166-1_Country_name")) {
            countryName = parser.nextText();
          } else if (tagName.equals("ISO_3166-1_Alpha-2_Code_element")) {
            isoCountryCode = parser.nextText();
          } else if (tagName.equals("prefix")) {
            prefix = parser.nextText();
            // e.g. name "Canada" with prefix "1" becomes "Canada (+1)".
            countryName = countryName + " ("+"+"+prefix+")";
            // A row is added at the prefix tag, so prefix must follow name and code within an
            // entry. A second prefix in one entry appends to the already suffixed name.
            countryNames.add(countryName);
            isoCodes.add(isoCountryCode);
            prefixes.add(prefix);
          }
        }
        try {
			eventType = parser.next();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
      }
    } catch ( Exception e ) {
    } finally {
      if (parser != null) parser.close();
    }
  }

  /** reformat rawPhoneNumber into the E.164 format, with the leading + and any whitespace removed.
   *  rawPhoneNumber can be a national number, or may be prefixed with + and country code.
   *  @return null if rawPhoneNumber can't be parsed;
   *  returns the digits of the E.164 form; like "11234567890"
   */
  public String formatE164(String rawPhoneNumber, String isoCountryCode) {
    // Returns null when parsing throws, so check before use.
    String resultPhoneNumber = null;
    PhoneNumberUtil pnUtil = PhoneNumberUtil.getInstance();
    try {
      resultPhoneNumber = pnUtil.format(pnUtil.parse(rawPhoneNumber, isoCountryCode), PhoneNumberFormat.E164);
      // The leading '+' becomes a space that the next line strips, e.g. "+11234567890" gives
      // "11234567890".
      resultPhoneNumber = resultPhoneNumber.replace('+',' ');
      resultPhoneNumber = resultPhoneNumber.replaceAll("\\s", "");
    } catch (NumberParseException e) {}
    return resultPhoneNumber;
  }

  /** parse a raw number to plain text number in national format
   * return "(206) 123-4567" style national format
   */
  public String formatNational(String rawPhoneNumber, String isoCountryCode) {
    // Returns null when parsing throws.
    String resultPhoneNumber = null;
    PhoneNumberUtil pnUtil = PhoneNumberUtil.getInstance();
    try {
      resultPhoneNumber = pnUtil.format(pnUtil.parse(rawPhoneNumber, isoCountryCode), PhoneNumberFormat.NATIONAL);
      resultPhoneNumber = resultPhoneNumber.replace("\\s", "");
    } catch (NumberParseException e) {}
    return resultPhoneNumber;
  }

  /** check whether the phone number is a valid number of the specified country
   * @param rawPhoneNumber can be a national number, or may be prefixed with + and country code.
   */
  public boolean isValidNumber(String rawPhoneNumber, String isoCountryCode) {
    // False both for an invalid number and for input that can't be parsed.
    boolean isValid = false;
    PhoneNumberUtil pnUtil = PhoneNumberUtil.getInstance();
    try {
      isValid = pnUtil.isValidNumber(pnUtil.parse(rawPhoneNumber, isoCountryCode));
    } catch (NumberParseException e) {
      e.printStackTrace();
    }
    return isValid;
  }

}
