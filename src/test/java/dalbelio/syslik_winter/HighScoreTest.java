/*
 * Checks that the best score survives in a file-backed record store. A 12 and then a 5 leave
 * HISCORE at 12, and a second emulator that reads the same store starts at 12.
 */
package dalbelio.syslik_winter;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

public class HighScoreTest extends PhoneCase {
   @Test
   public void bestScoreIsSavedOnlyWhenBeatenAndOutlivesARestart() throws Exception {
      // the record store file goes under user.home
      System.setProperty("user.home", Files.createTempDirectory("phone").toString());
      phone = new Phone(Phone.JAD, "file").key(Phone.RIGHT_SOFT).waitFor(Phone.GS_MAIN_MENU);
      phone.round().gameOver(12).key(Phone.SELECT).waitFor(Phone.GS_MAIN_MENU);
      phone.round().gameOver(5).key(Phone.SELECT).waitFor(Phone.GS_MAIN_MENU);
      assertEquals(12, phone.getInt("HISCORE"));
      // Ends the first MIDlet so that the next Phone starts a new one on the same files.
      phone.close();

      phone = new Phone(Phone.JAD, "file").key(Phone.RIGHT_SOFT).waitFor(Phone.GS_MAIN_MENU);
      assertEquals(12, phone.getInt("HISCORE"));
      phone.open(1, Phone.GS_HISCORE);
   }
}
