/*
 * Glyph codes and cell metrics for the bitmap font; each code is an index into the font image,
 * whose cells are 14 by 14 pixels.
 */
package dalbelio.syslik_winter;

public interface FontParamInterface {    
   public static final int CHAR_CODE_NEWLINE = 0x4A;
   public static final int CHAR_CODE_END_PAGE = 0x4B;
   public static final int CHAR_CODE_SPACE = 0x4C;
   public static final int CHAR_CODE_NUM0 = 0x00;

   public static final int CHAR_WIDTH = 14;
   public static final int CHAR_HEIGHT = 14;
   
   /**
    * Values for the extra gap, in pixels, added after each glyph.
    */
   public static final int CHAR_SPACE_NORMAL = 1;
   public static final int CHAR_SPACE_NO = 0;
}
