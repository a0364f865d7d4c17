/*
 * Entry point: the constructor publishes the MIDlet in the static instance, and startApp puts the
 * game canvas on screen and runs it on its own thread. readConfigFile fills softkey labels or
 * codes, two speed settings and three extra numbers from the /cfg resource. The softkey getters
 * hand those settings back as text or as key codes.
 */
package dalbelio.syslik_winter;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
   static Midlet instance;
   /**
    * The softkey code getters return this value when the configured text is not a number.
    */
   public static final int ERROR_SOFTKEY_CODE = 9999;

   private String L_SOFTKEY = "";
   private String R_SOFTKEY = "";

   public int SPEED_PARAM = 3;
   public int GAME_SPEED = 3;

   public int COS_1 = 0;
   public int COS_2 = 0;
   public int COS_3 = 0;

   MainCanvas canvas = new MainCanvas();
  
   public void startApp() {
      // The display first: the canvas thread asks for it too, and two first calls at once can
      // make two displays, the canvas on the one that the phone neither shows nor sends keys to.
      Display.getDisplay(this).setCurrent(this.canvas);
      new Thread (this.canvas).start();
   }

   public void pauseApp() {
   }
  
   public void destroyApp(boolean unconditional) {
   }
  
   public Midlet() {
      instance = this;
   }

   /**
    * The static instance is cleared last, so later uses of Midlet.instance see null.
    */
   public static void quitApp() {
      instance.destroyApp(true);
      instance.notifyDestroyed();
      instance = null;
   }

   public String readConfigFile() {
      InputStream is = null;
      String str = "";
      try {
         is = getClass().getResourceAsStream( "/cfg" );
         if ( is != null ) {
            DataInputStream dis = new DataInputStream(is);
            int b, i = 0;
         
            while ((b = dis.read()) != -1) {         
               if (b == '\n') {
                  // Drops the last character before each newline, so lines are expected to end in
                  // CRLF.
                  str = str.substring(0, str.length() - 1);
                  switch ( i ) {
                    case 0: L_SOFTKEY = str; break;
                    case 1: R_SOFTKEY = str; break;
                    case 2: try { SPEED_PARAM = Integer.parseInt( str );  } catch (Exception ex) { SPEED_PARAM = 3; }; break;
                    case 3: try { GAME_SPEED = Integer.parseInt( str ); } catch (Exception ex) { GAME_SPEED = 0; }; break;
                    case 5: try { COS_1 = Integer.parseInt( str ); } catch (Exception ex) { COS_1 = 0; }; break;
                    case 6: try { COS_2 = Integer.parseInt( str ); } catch (Exception ex) { COS_2 = 0; }; break;
                    case 7: try { COS_3 = Integer.parseInt( str ); } catch (Exception ex) { COS_3 = 0; }; break;
                  } 
                  str = ""; ++i;            
               } else {
                  // Windows-1251 Cyrillic letters to Unicode
                  if ((b >= 0xC0) && (b <= 0xFF))   b += 0x350;
                  // For example, byte 0xC0 becomes 0x410.
                  str += (char)b;
               }
            }
            dis.close();
         }
      }
      catch (Exception e) {
      }
      return str;
   }

   public String getLeftSoftkeyName() {
      if ( L_SOFTKEY == null ) L_SOFTKEY = "SOFT1";
      return L_SOFTKEY;
   }

   /**
    * Parses the configured text as a key code: "-6" gives -6, and a label such as "SOFT1" gives
    * ERROR_SOFTKEY_CODE.
    */
   public int getLeftSoftkeyCode() {
      try {
         return Integer.parseInt(L_SOFTKEY);
      } catch (NumberFormatException e) {
      }
      return ERROR_SOFTKEY_CODE;
   }

   public String getRightSoftkeyName() {
      if ( R_SOFTKEY == null ) R_SOFTKEY = "SOFT2";
      return R_SOFTKEY;
   }

   public int getRightSoftkeyCode() {
      try {
         return Integer.parseInt(R_SOFTKEY);
      } catch (NumberFormatException e) {
      }
      return ERROR_SOFTKEY_CODE;
   }
}
