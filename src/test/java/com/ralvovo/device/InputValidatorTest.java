/*
 * Checks InputValidator's format rules for phone numbers, e-mail addresses, passwords, names and
 * four-digit codes, and its mail-domain check against an in-process DNS. TestResolver answers
 * every query itself, so isDomainResolvable is tested without a network. restoreDns puts the
 * default lookup setup back after each test.
 */
package com.ralvovo.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xbill.DNS.Cache;
import org.xbill.DNS.DClass;
import org.xbill.DNS.EDNSOption;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.MXRecord;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.Section;
import org.xbill.DNS.TSIG;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputValidatorTest {

  /** In-process DNS: MX for home.test only, NXDOMAIN for every other name. */
  public static class TestResolver implements Resolver {
    /**
     * The configuration setters do nothing, since no query leaves the process.
     */
    public void setPort(int port) {}
    public void setTCP(boolean flag) {}
    public void setIgnoreTruncation(boolean flag) {}
    public void setEDNS(int level, int payload, int flags, java.util.List<EDNSOption> options) {}
    public void setTSIGKey(TSIG key) {}
    public void setTimeout(java.time.Duration timeout) {}

    public Message send(Message query) {
      // The answer keeps the query's id and sets the QR flag, so the lookup takes it as the
      // response to that query.
      Message answer = new Message(query.getHeader().getID());
      answer.getHeader().setFlag(Flags.QR);
      Record question = query.getQuestion();
      answer.addRecord(question, Section.QUESTION);
      try {
        // Only an MX question for exactly home.test. gets a record; the name must be absolute,
        // with its trailing dot, to compare equal.
        if (question.getType() == Type.MX && question.getName().equals(Name.fromString("home.test."))) {
          // One MX record, with TTL 60 and preference 10, pointing to mail.home.test.
          answer.addRecord(new MXRecord(question.getName(), DClass.IN, 60, 10,
              Name.fromString("mail.home.test.")), Section.ANSWER);
        } else {
          // Every other name or type gets NXDOMAIN, which is why nomail.test fails.
          answer.getHeader().setRcode(Rcode.NXDOMAIN);
        }
      } catch (TextParseException e) {
        throw new IllegalStateException(e);
      }
      return answer;
    }

    public CompletionStage<Message> sendAsync(Message query) {
      // Answers synchronously and wraps the result, so async lookups see the same data.
      return CompletableFuture.completedFuture(send(query));
    }
  }

  @After
  public void restoreDns() {
    // refreshDefault rebuilds the default resolver, cache and search path, undoing this test's
    // replacements.
    Lookup.refreshDefault();
  }

  @Test
  public void phone() {
    assertTrue(InputValidator.isPhoneNumber("+1 206 555 0100"));
    assertFalse(InputValidator.isPhoneNumber("call me"));
  }

  @Test
  public void email() {
    assertTrue(InputValidator.isEmailAddress("ann@home.test"));
    assertFalse(InputValidator.isEmailAddress("ann.home.test"));
  }

  @Test
  public void emailDomainNeedsMailServer() {
    Lookup.setDefaultResolver(new TestResolver());
    // A fresh cache keeps answers from earlier lookups out, and the empty search path stops
    // suffixes from being appended to the names.
    Lookup.setDefaultCache(new Cache(), DClass.IN);
    Lookup.setDefaultSearchPath(Collections.<Name>emptyList());
    assertTrue(InputValidator.isDomainResolvable("ann@home.test"));
    assertFalse(InputValidator.isDomainResolvable("ann@nomail.test"));
  }

  @Test
  public void password() {
    assertTrue(InputValidator.isValidPassword("abc12345"));
    assertFalse(InputValidator.isValidPassword("abc 1234"));
  }

  @Test
  public void name() {
    assertTrue(InputValidator.isValidName("Living-room"));
    // A leading hyphen is rejected.
    assertFalse(InputValidator.isValidName("-room"));
  }

  @Test
  public void fourDigitCode() {
    assertTrue(InputValidator.isFourDigitCode("0427"));
    // "427" fails on length; the leading zero in "0427" counts as a digit.
    assertFalse(InputValidator.isFourDigitCode("427"));
  }
}
