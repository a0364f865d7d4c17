/*
 * Plays single rounds by writing straight into the game's hole table. Phone.round empties the nine
 * holes and holds back new enemies, put places a chosen enemy and hit throws at it, so each test
 * decides exactly what is on screen. Scores, unlocks, misses, game over and both answers of the
 * quit dialog are then read back from MainCanvas fields.
 */
package dalbelio.syslik_winter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class RoundTest extends PhoneCase {
   @Test
   public void hitScoresByEnemyType() throws Exception {
      phone = Phone.inMenu().round();
      // Points for hitting types 0 to 3, in order.
      int[] points = { 3, 5, -3, -5 };
      for (int type = 0; type < 4; type++) {
         int before = phone.getInt("score");
         // Each type goes into its own hole, 5 to 8, so earlier enemies cannot take the throw.
         phone.put(5 + type, type, -6, 1);
         phone.hit(5 + type);
         // the hand throws: three frames, then it rests again
         assertNotEquals(-2, phone.getInt("handFrame"));
         assertEquals(before + points[type], phone.getInt("score"));
         assertEquals(5, phone.holes()[5 + type][4]);
      }
      // a hit enemy scores once
      phone.hit(5);
      // 3 + 5 - 3 - 5 = 0, so a second throw at hole 5 must add nothing.
      assertEquals(0, phone.getInt("score"));
   }

   @Test
   public void newTypesUnlockAt10And20And25Hits() throws Exception {
      phone = Phone.inMenu().round();
      // hits, then enemy types in play and the cap on enemies on screen: COS_2, COS_3 of cfg
      int[][] unlocks = { { 10, 2, 3 }, { 20, 3, 4 }, { 25, 4, 4 } };
      for (int i = 0; i < 3; i++) {
         // One hit short, so this hit brings killsCounter to exactly 10, 20 or 25.
         phone.set("killsCounter", unlocks[i][0] - 1);
         phone.put(6 + i, 0, -6, 1);
         phone.hit(6 + i);
         assertEquals(unlocks[i][1], phone.getInt("enemyEnable"));
         assertEquals(unlocks[i][2], phone.getInt("enemyOnScreen"));
      }
   }

   @Test
   public void onlyGophersThatGetAwayAreMisses() throws Exception {
      phone = Phone.inMenu().round();
      for (int type = 0; type < 4; type++)
         phone.put(5 + type, type, 4, 0);
      // The holes read -1 once they are empty, so a sum of -4 means all four enemies have gone.
      Phone.until(() -> phone.holes()[5][2] + phone.holes()[6][2] + phone.holes()[7][2] + phone.holes()[8][2] == -4);
      // Four enemies got away, but only two of their types count as misses.
      assertEquals(2, phone.getInt("missHits"));
   }

   @Test
   public void fiftyMissesEndTheRound() throws Exception {
      phone = Phone.inMenu().round().gameOver(12);
      assertEquals(12, phone.getInt("HISCORE"));
      phone.key(Phone.UP).waitFor(Phone.GS_MAIN_MENU);
   }

   @Test
   public void quitDialogNoKeepsTheRound() throws Exception {
      phone = Phone.inMenu().round();
      phone.set("score", 8);
      phone.set("missHits", (byte) 3);
      phone.key(Phone.LEFT_SOFT).waitFor(Phone.GS_MENU_QUIT);
      phone.key(Phone.RIGHT_SOFT).waitFor(Phone.GS_GAME);
      assertEquals(8, phone.getInt("score"));
      assertEquals(3, phone.getInt("missHits"));
   }

   @Test
   public void quitDialogYesDropsTheRound() throws Exception {
      phone = Phone.inMenu().round();
      phone.set("score", 8);
      // Father Frost, being hit
      phone.set("deadMoroze", true);
      phone.put(2, 2, 5, 1);
      phone.key(Phone.LEFT_SOFT).waitFor(Phone.GS_MENU_QUIT);
      phone.key(Phone.LEFT_SOFT).waitFor(Phone.GS_MAIN_MENU);
      for (int[] hole : phone.holes()) {
         // Quitting clears every hole to type -1 and step 0, including the one with Father Frost
         // in it.
         assertEquals(-1, hole[2]);
         assertEquals(0, hole[4]);
      }
      // so he can come up again in the next round
      assertFalse((Boolean) phone.get("deadMoroze"));
      phone.open(0, Phone.GS_GAME);
      assertEquals(0, phone.getInt("score"));
   }
}
