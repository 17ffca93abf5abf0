package com.ralvovo.device;

import android.util.Patterns;

import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xbill.DNS.Lookup;
import org.apache.commons.lang3.StringUtils;

/** InputValidator - utility to check patterns on screen user input
 */

public class InputValidator {
  
  /** checks the input against Android's phone number pattern.
   */
  public static final boolean isPhoneNumber(CharSequence ch){
    // Null input ends in the caught NullPointerException and returns false.
    boolean result = false;
    try{
      result = Patterns.PHONE.matcher(ch).matches();
    } catch ( NullPointerException e) {
      
    }
    return result;
  }

  /**
   * Makes blocking network lookups. The domain is everything after the first '@', or the whole
   * string without one. An MX lookup runs only if the address lookup throws.
   */
  public static final boolean isDomainResolvable(String email){
    boolean result = true;
    try{
      String domain = email.substring(email.indexOf('@')+1);
      System.out.println("-------------- doLookup email="+email+" postfix="+domain);
      try{
        InetAddress address = InetAddress.getByName(domain);
        String ip = address.getHostAddress();
        System.out.println( "-------------- lookup InetAddress OK");
      } catch ( Exception e ){
        e.printStackTrace();
        Lookup lookup= new Lookup(domain, org.xbill.DNS.Type.MX);
        lookup.run();
        // Any result other than Lookup.SUCCESSFUL, or any Throwable including a null email,
        // returns false.
        if (lookup.getResult() != Lookup.SUCCESSFUL){
          System.out.println("------------- lookup FAILED :" + lookup.getErrorString());
          result = false;
        } else {
          System.out.println("---------- lookup OK");
        }
      }      
      
    } catch (Throwable t){
      t.printStackTrace();
      result = false;
    }
    return result;
  }
  
  public static final boolean isEmailAddress(CharSequence chars){
    boolean result = false; 
    try{
      result = Patterns.EMAIL_ADDRESS.matcher(chars).matches();
    } catch (Throwable t) {
      
    }
    return result;
  }
  
  public static final boolean isValidPassword(CharSequence ch){
    boolean result = false;
    try{
      // 8 to 20 ASCII letters or digits, e.g. "abc12345" passes and "abc 1234" fails. Null returns
      // false.
      Pattern passwordPattern = Pattern.compile("[A-Za-z0-9]{8,20}");
      result = passwordPattern.matcher(ch).matches();
    } catch ( Exception e) {
      
    }
    return result;
  }

  public static final boolean isFourDigitCode(CharSequence ch){
    boolean result = false;
    try{
      // Exactly four ASCII digits.
      Pattern pattern = Pattern.compile("[0-9]{4}");
      result = pattern.matcher(ch).matches();
      
    } catch ( Exception e) {
      
    }
    return result;
  }
  
  public static final boolean isDigitsOnly(CharSequence ch){
    boolean result = false;
    try{
      // At least one digit, so "" fails.
      Pattern pattern = Pattern.compile("^[0-9]+$");
      result = pattern.matcher(ch).matches();
      
    } catch ( Exception e) {
      
    }
    return result;
  }

  public static final boolean isValidName(CharSequence ch){
    boolean result = false;
    try{
      // 1 to 40 characters, none of the listed symbols. '-' is allowed after the first character,
      // so "Living-room" passes and "-room" fails.
      Pattern pattern = Pattern.compile("^[^~\\:!@#$%^&*\\\\()\\-+={}|<>,\\[\\]?/;\"\"][^~\\:!@#$%^&*\\\\()\\+={}|<>,\\[\\]?/;\"\"]{0,39}$");
      result = pattern.matcher(ch).matches();
    } catch ( Exception e) {
      
    }
    return result;
  }

  public static String extractFourDigits(CharSequence input) {
    // \d* also matches empty strings between non-digits. The first run of exactly four digits
    // wins, e.g. "12345 or 6789" gives "6789". Returns null if none, and null input throws.
    Pattern digitsPattern = Pattern.compile("\\d*");
    Matcher m = digitsPattern.matcher(input);
    String output = null;
    while(m.find()) {
      if(StringUtils.isNotBlank(m.group()) && m.group().length() == 4) {
        output = m.group();
        break;
      }
    }
    return output;
  }

  public static boolean isIpv4Address(String ip4Address){
    String ip4NumberRegex1 = "([01]?\\d\\d?|2[0-4]\\d|25[0-5])";
    String delim1 = "\\.";
    String ip4Regex = "^"+ip4NumberRegex1 + delim1 + ip4NumberRegex1 + delim1 + ip4NumberRegex1 + delim1 + ip4NumberRegex1+"$";

    return Pattern.compile(ip4Regex).matcher(ip4Address).matches();
  }
  
}
