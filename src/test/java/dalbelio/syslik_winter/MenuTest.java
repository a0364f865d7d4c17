/*
 * Drives the main menu: the bar wrapping at both ends, and the help, about and exit items, each
 * reached by counting DOWN presses from the top.
 */
package dalbelio.syslik_winter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest extends PhoneCase {
   @Test
   public void barWrapsRoundAndSelectOpensItem() throws Exception {
      phone = Phone.inMenu();
      // UP from the first item wraps to the last one, index 4, and DOWN from there wraps back to
      // 0.
      phone.key(Phone.UP);
      assertEquals(4, phone.getInt("selectedMenuItem"));
      phone.key(Phone.DOWN);
      assertEquals(0, phone.getInt("selectedMenuItem"));
      phone.key(Phone.DOWN).key(Phone.LEFT_SOFT).waitFor(Phone.GS_HISCORE);
      phone.key(Phone.LEFT_SOFT).waitFor(Phone.GS_MAIN_MENU);
   }

   @Test
   public void help() throws Exception {
      phone = Phone.inMenu().open(2, Phone.GS_HELP);
      phone.key(Phone.LEFT_SOFT).waitFor(Phone.GS_MAIN_MENU);
   }

   @Test
   public void about() throws Exception {
      phone = Phone.inMenu().open(3, Phone.GS_ABOUT);
      phone.key(Phone.LEFT_SOFT).waitFor(Phone.GS_MAIN_MENU);
   }

   @Test
   public void exitEndsTheMidlet() throws Exception {
      phone = Phone.inMenu().open(4, Phone.GS_EXIT);
      Phone.until(() -> phone.get("Midlet", "instance") == null);
      // loadingStep is still 20, the value StartTest expects once loading has finished.
      assertEquals(20, phone.getInt("loadingStep"));
   }
}
