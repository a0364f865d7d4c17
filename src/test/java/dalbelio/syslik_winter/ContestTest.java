/*
 * Checks the contest screen that follows the high-score view. contest() stores a best score of 42,
 * opens the high-score item and moves on to the contest state, and each test then acts from there.
 * Standard output and the emulator's log both write into one buffer, so a test can read the SMS
 * line printed by the sms Connection class and the game's own log lines from out.
 */
package dalbelio.syslik_winter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;

public class ContestTest extends PhoneCase {
   PrintStream console = System.out;
   ByteArrayOutputStream out = new ByteArrayOutputStream();
   PrintStream capture = new PrintStream(out, true);
   LoggerAppender log = event -> capture.println(event.getMessage());

   /** What the SMS stand-in prints, and what the game prints, which the phone logs. */
   @Before
   public void capture() {
      System.setOut(capture);
      Logger.addAppender(log);
   }

   @After
   public void restore() {
      // Puts the real stream back after each test; otherwise later tests would print into this
      // test's buffer.
      System.setOut(console);
      Logger.removeAppender(log);
   }

   Phone contest(Phone phone) throws Exception {
      phone.key(Phone.RIGHT_SOFT).waitFor(Phone.GS_MAIN_MENU);
      // HISCORE is written directly instead of being played for, because the contest is offered
      // only when there is a best score.
      phone.set("HISCORE", 42);
      phone.open(1, Phone.GS_HISCORE);
      return phone.key(Phone.RIGHT_SOFT).waitFor(Phone.GS_KONKURS);
   }

   @Test
   public void sendsTheBestScoreBySms() throws Exception {
      phone = contest(new Phone());
      phone.key(Phone.RIGHT_SOFT).waitFor(Phone.GS_MAIN_MENU);
      CRC32 check = new CRC32();
      // The expected check value is a CRC-32 over the score 42 as four bytes, high byte first,
      // which is the order Crypto.update feeds each int.
      check.update(new byte[] { 0, 0, 0, 42 });
      assertTrue(out.toString(), out.toString().contains("SMS to 4444: hs*weimongaib SNOW 42++" + check.getValue() + "\n"));
   }

   @Test
   public void smsNotSentOffersToTryAgain() throws Exception {
      // The variant's contest number "shop" is not digits, so the sms Connection refuses it at
      // open and no message is printed.
      phone = contest(new Phone(Phone.variant("nonumber", null, "shop"), "memory"));
      phone.key(Phone.RIGHT_SOFT).waitFor(Phone.GS_REPEAT);
      phone.key(Phone.RIGHT_SOFT);
      // split with limit -1 gives one more piece than there are matches, so a length of 3 means
      // the failure message has appeared twice, once for each send.
      Phone.until(() -> out.toString().split("SMS was not send", -1).length == 3);
      assertFalse(out.toString().contains("SMS to"));
      phone.key(Phone.LEFT_SOFT).waitFor(Phone.GS_MAIN_MENU);
   }

   @Test
   public void noContestWithoutABestScore() throws Exception {
      phone = Phone.inMenu().open(1, Phone.GS_HISCORE);
      phone.key(Phone.RIGHT_SOFT);
      // A fixed pause is needed because there is no new state to wait for; nextGameState must
      // still be the high-score view.
      Thread.sleep(200);
      assertEquals(Phone.GS_HISCORE, phone.getInt("nextGameState"));
   }
}
