/*
 * Follows the menu tune through GameEffects.player. LEFT_SOFT at the music question turns it on
 * and a round closes it. Going back to the menu, through the quit dialog or after a lost round,
 * starts it again.
 */
package dalbelio.syslik_winter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest extends PhoneCase {
   Player player() throws Exception {
      return (Player) phone.get("GameEffects", "player");
   }

   @Test
   public void musicPlaysInTheMenuAndStopsInARound() throws Exception {
      phone = new Phone();
      phone.key(Phone.LEFT_SOFT).waitFor(Phone.GS_MAIN_MENU);
      Player tune = player();
      assertEquals(Player.STARTED, tune.getState());
      phone.key(Phone.SELECT).waitFor(Phone.GS_GAME);
      assertEquals(Player.CLOSED, tune.getState());
      phone.key(Phone.LEFT_SOFT).waitFor(Phone.GS_MENU_QUIT);
      phone.key(Phone.LEFT_SOFT).waitFor(Phone.GS_MAIN_MENU);
      // A new Player is expected, because a closed Player cannot be started again.
      assertNotSame(tune, player());
      assertEquals(Player.STARTED, player().getState());
      // and after a round that is lost
      phone.round().gameOver(0).key(Phone.UP).waitFor(Phone.GS_MAIN_MENU);
      assertEquals(Player.STARTED, player().getState());
   }

   @Test
   public void noMusic() throws Exception {
      phone = Phone.inMenu();
      // inMenu answers the music question with RIGHT_SOFT, which leaves player null.
      assertNull(player());
   }
}
