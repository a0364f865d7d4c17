/*
 * Key codes numbered 0 to 19 without gaps, running from PM_STAY through the arrows, soft keys,
 * pound, star and fire to the digit keys.
 */
package dalbelio.syslik_winter;

//Эмулируемые коды  
public interface KeyCodeInterface {
   public static final int PM_STAY = 0;
   public static final int PM_UP = 1;
   public static final int PM_RIGHT = 2;
   public static final int PM_DOWN = 3;
   public static final int PM_LEFT = 4;
   public static final int PM_SOFT1 = 5;
   public static final int PM_SOFT2 = 6;
   public static final int PM_POUND = 7;
   public static final int PM_STAR = 8;
   public static final int PM_FIRE = 9;
   /**
    * The digit keys are consecutive, so digit n maps to PM_NUM0 + n; for example, 7 maps to 17.
    */
   public static final int PM_NUM0 = 10;
   public static final int PM_NUM1 = 11;
   public static final int PM_NUM2 = 12;
   public static final int PM_NUM3 = 13;
   public static final int PM_NUM4 = 14;
   public static final int PM_NUM5 = 15;
   public static final int PM_NUM6 = 16;
   public static final int PM_NUM7 = 17;
   public static final int PM_NUM8 = 18;
   public static final int PM_NUM9 = 19;
}
