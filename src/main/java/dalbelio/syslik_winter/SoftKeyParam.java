/*
 * Softkey constants: a 62 by 15 pixel size, ids 0 to 6 for softkey labels, and the key codes -6
 * and -7 for the left and right softkeys.
 */
package dalbelio.syslik_winter;

public interface SoftKeyParam {
   public static final int SoftKey_Height = 15;
   public static final int SoftKey_Width = 62;

   public static final int SK_MENU = 0;
   public static final int SK_BACK = 1;
   public static final int SK_OK = 2;
   public static final int SK_YES = 3;
   public static final int SK_NO = 4;
   public static final int SK_KONKURS = 5;
   public static final int SK_SEND = 6; //отправить смс

   public static final int L_SOFT = -6; //SoftKey_LEFT
   public static final int R_SOFT = -7; //SoftKey_RIGHT
}
