/*
 * Checks start-up up to the music question: every image and the font are loaded, the string tables
 * are built, and the values that the JAR's cfg file sets are in place. The last test rebuilds the
 * JAR with a cfg whose entries are not numbers and checks what the game uses instead.
 */
package dalbelio.syslik_winter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Vector;

import org.junit.Test;

public class StartTest extends PhoneCase {
   @Test
   public void startLoadsEverythingAndAsksForMusic() throws Exception {
      phone = new Phone();
      assertEquals(20, phone.getInt("loadingStep"));
      for (String image : new String[] { "bound", "soft", "enemyImg", "hand", "arrowsImg", "mImgBall", "mImgHat", "mImgSnow" })
         assertNotNull(image, phone.get(image));
      assertNotNull(phone.get("Globals", "font1"));
      // the strings of string.str, then Code, Short-Number and Payment-Text of the JAD
      Vector strings = (Vector) phone.get("Globals", "mStringArr");
      assertEquals((Integer) phone.get("Globals", "JAD_BEGIN") + 3, strings.size());
      // The Code entry is itself a Vector with one element per character, so it has four for SNOW.
      assertEquals("SNOW".length(), ((Vector) strings.elementAt(strings.size() - 3)).size());
      int[][] lengths = (int[][]) phone.get("Globals", "mStringLenghtArr");
      assertEquals(strings.size(), lengths.length);
      // The lengths table has a row for every string, including the last JAD string.
      assertNotNull(lengths[lengths.length - 1]);
   }

   @Test
   public void settingsFileSetsKeysAndSpeeds() throws Exception {
      phone = new Phone();
      Object midlet = phone.get("Midlet", "instance");
      assertEquals(-6, midlet.getClass().getMethod("getLeftSoftkeyCode").invoke(midlet));
      assertEquals("-7", midlet.getClass().getMethod("getRightSoftkeyName").invoke(midlet));
      // The values from the shipped cfg: 5 and 200 for the two timers, 2 enemies on screen at the
      // start, and 4 for COS_3.
      assertEquals(5, phone.getInt("TM_ANY"));
      assertEquals(200, phone.getInt("TM_GAME"));
      assertEquals(2, phone.getInt("enemyOnScreen"));
      assertEquals(4, midlet.getClass().getField("COS_3").get(midlet));
   }

   @Test
   public void settingThatIsNoNumberFallsBack() throws Exception {
      phone = new Phone(Phone.variant("badcfg", "SOFT1\r\nSOFT2\r\nfast\r\nslow\r\n\r\nmany\r\n3\r\n4\r\n", null), "memory");
      Object midlet = phone.get("Midlet", "instance");
      // A soft key that is not a number gives code 9999 and keeps its text as the key's name.
      assertEquals(9999, midlet.getClass().getMethod("getLeftSoftkeyCode").invoke(midlet));
      assertEquals("SOFT1", midlet.getClass().getMethod("getLeftSoftkeyName").invoke(midlet));
      // Timer and enemy entries that do not parse give 3, 0 and 0.
      assertEquals(3, phone.getInt("TM_ANY"));
      assertEquals(0, phone.getInt("TM_GAME"));
      assertEquals(0, phone.getInt("enemyOnScreen"));
   }
}
