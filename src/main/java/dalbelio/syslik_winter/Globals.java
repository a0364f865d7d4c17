/*
 * Static helpers for the game: bitmap-font text, image loading, a one-record high score store, an
 * error alert and random numbers. readStrings must run before drawString or getStringWidth, and
 * font1 must be loaded before anything is drawn. readStrings turns each line of the string file,
 * plus three application properties, into a list of glyph indices. drawString and drawInteger cut
 * each glyph out of font1, and getStringWidth and getIntWidth measure the same text with
 * mCharWidth.
 */
package dalbelio.syslik_winter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class Globals implements StringParamInterface, FontParamInterface {
   public static Vector mStringArr;
   /**
    * The byte at position j of /font.str is stored at index j, so a character's glyph index is the
    * position of its byte in that file.
    */
   public static Vector fontVect = new Vector();
   public static int[][] mStringLenghtArr = new int[0][];

   public static int JAD_BEGIN = 0;
   public static Image font1;

   /**
    * Appends str as a new string at index strCount + 1 and returns that index, so chained calls
    * number the strings one after another.
    */
   public static int addString (String str, int strCount) {
      mStringArr.addElement( new Vector() ); strCount++;
      byte[] arr = str.getBytes();

      for ( int i = 0; i < str.length(); i++ ) {
         int value = 0;
         // There is no break, so when a byte appears more than once in the font table the last
         // index wins; a byte that is not found keeps glyph 0.
         for ( int j = 0; j < fontVect.size(); j++ ) {
            if ( arr[i] == ((Integer) fontVect.elementAt(j)).intValue() )
               value = j;
         }
         ((Vector) mStringArr.elementAt(strCount)).addElement( new Integer(value) );
      }
      return strCount;
   }

   public static void readStrings( String fileName ) 
   {
      mStringArr = null;
      InputStream stringIS = null, fontIS = null;
      try {
         stringIS = fileName.getClass().getResourceAsStream( fileName + ".str" );
         DataInputStream stringDIS = new DataInputStream(stringIS);

         fontIS = fileName.getClass().getResourceAsStream( "/font.str" );
         DataInputStream fontDIS = new DataInputStream(fontIS);
         int n = 0;
         while ((n = fontDIS.read()) != -1) {
               fontVect.addElement(new Integer(n));
         }         

         // each string is stored as a list of glyph indices into the font table
         mStringArr = new Vector();
         mStringArr.addElement( new Vector() );
         int strCount = 0;
         // A '\n' opens the next string and '\r' is dropped, so CRLF and LF files give the same
         // strings; a trailing newline leaves an empty last string.
         while ((n = stringDIS.read()) != -1) {
            if ( n == '\n' ) {
               mStringArr.addElement( new Vector() );
               strCount++;
            }
            else if ( n != '\r' ) {
               int value = 0;
               for ( int i = 0; i < fontVect.size(); i++ ) {
                  if ( n == ((Integer) fontVect.elementAt(i)).intValue() )
                     value = i;
               }
               ((Vector) mStringArr.elementAt(strCount)).addElement( new Integer(value) );
            }
         }

         // one entry for each string: strCount + 1 from the file and the three properties below
         mStringLenghtArr = new int[strCount + 4][];
         // Example: a file of three lines joined by two newlines gives strCount 2 and strings 0 to
         // 2, so JAD_BEGIN is 3 and Code, Short-Number and Payment-Text land at 3, 4 and 5 in an
         // array of length 6.
         JAD_BEGIN = strCount + 1;
     
         strCount = addString( Midlet.instance.getAppProperty("Code"), strCount );
         strCount = addString( Midlet.instance.getAppProperty("Short-Number"), strCount );
         strCount = addString( Midlet.instance.getAppProperty("Payment-Text"), strCount );

         for ( int i = 0; i <= strCount; i++ ) {
            short pagesCount = 1;    

            mStringLenghtArr[i] = new int[pagesCount];
            for ( int j = 0; j < pagesCount; j++ ) {
               mStringLenghtArr[i][j] = 0;
            }
         }   

         stringDIS.close(); stringDIS = null; stringIS = null;
         fontDIS.close(); fontDIS = null; fontIS = null;
      } catch (Exception ex) {
      }
   }

   /**
    * Advance in pixels for each glyph index, 77 entries from 0 to 76. The newline and end-page
    * codes 74 and 75 have width 0, and the space code 76 has width 5.
    */
   public static final int mCharWidth[] = {
      11, 6,  11, 11, 11, 11, 11, 11,
      11, 11, 4,  4,  9,  4,  12, 4,
      8,  9,  8,  8,  10, 8,  10, 8,
      9,  9,  9,  8,  8,  9,  8,  8,
      8,  8,  8,  8,  10, 10, 9,  9,
      8, 11,  9, 11,  8,  8,  8, 11,
      8,  7,  7,  8,  6,  6,  9,  7,
      3,  7,  6,  6,  8,  7,  9,  6,
      10, 7,  9,  8,  8,  8,  9,  8,
      8,  10, 0,  0,  5,
   };

   /**
    * Draws string stringId from (x, y), adding space pixels after each glyph and between lines. A
    * newline returns to the starting x one cell lower, a space only advances, and end-page stops
    * drawing.
    */
   public static void drawString( Graphics g, int x, int y, int stringId, int space ) {
      int startX = x;
      for (int i = 0; i < ((Vector) mStringArr.elementAt(stringId)).size(); i++) {
         int ch = ((Integer) ((Vector) mStringArr.elementAt(stringId)).elementAt(i)).intValue(); 

         if ( ch == CHAR_CODE_NEWLINE ) {
            x = startX; y += CHAR_HEIGHT + space;
            continue;
         }
         else if ( ch == CHAR_CODE_SPACE ) {
            x += mCharWidth[ch] + space;
            continue;
         }
         else if ( ch == CHAR_CODE_END_PAGE ) {
            return;
         }

         // font image is a grid of 8 glyphs per row
         int charOffsX = ch & 0x07;
         int charOffsY = ( ch & 0xF8 ) >> 3;

         g.setClip( x, y, CHAR_WIDTH, CHAR_HEIGHT );
         g.drawImage( font1, x - charOffsX * CHAR_WIDTH, y - charOffsY * CHAR_HEIGHT, 0 );

         x += mCharWidth[ch] + space;
      }
   }

   /**
    * Sums the advance plus space for each glyph up to the first newline. Glyph 0xFF counts as a
    * space, and an index past the end of mCharWidth adds nothing. Example: glyphs 0 and 1 with
    * space 1 give (11 + 1) + (6 + 1) = 19.
    */
   public static int getStringWidth( int stringId, int space ) {
      int res = 0;

      for ( int i = 0; i < ((Vector) mStringArr.elementAt(stringId)).size(); i++ ) {
         int ch = ((Integer) ((Vector) mStringArr.elementAt(stringId)).elementAt(i)).intValue();

         if ( ch == 0xFF ) {
            ch = CHAR_CODE_SPACE;
         }
         else if ( ch == CHAR_CODE_NEWLINE )
            return res;

         if ( mCharWidth.length > ch )
            res += mCharWidth[ch] + space;
      }
      return res;
   }

   /**
    * Gives the pixel width that drawInteger uses for the same value. Up to four digits come from
    * dividing by 1000, 100, 10 and 1, and leading zeros are skipped until a nonzero digit sets
    * flag. A value of 0 or less is measured as a single 0, and 205 gives 11 + 11 + 11 = 33.
    */
   public static int getIntWidth( int value ) {
      int len = 4;
      int res = 0;
      boolean flag = false;
      if ( value <= 0 ) {value = 0; flag = true; len = 1;}
      int v = 1000;
      for (int i = 0; i < len; ++i, v /= 10) {
         int d = (value / v); value %= v;
         if ((d != 0) || (flag && (d == 0))) {
            int ch = CHAR_CODE_NUM0 + d; 
            res += (mCharWidth[ch] + CHAR_SPACE_NO); flag = true;
         }
      }
      return res;
   }

   /**
    * Draws value with the digit glyphs at indices 0 to 9 and no gap between digits, walking the
    * digits as getIntWidth does. For 205 the thousands digit 0 is skipped, then 2, 0 and 5 are
    * drawn.
    */
   public static void drawInteger( Graphics g, int x, int y, int value ) {
      int len = 4;
      boolean flag = false;
      if ( value <= 0 ) { value = 0; flag = true; len = 1; }
      int v = 1000;

      for ( int i = 0; i < len; ++i, v /= 10 ) {
         int d = ( value / v ); value %= v;
         if (( d != 0 ) || ( flag && ( d == 0 ))) {
            int ch = CHAR_CODE_NUM0 + d;  
            int charOffsX = ch & 0x07;
            int charOffsY = ( ch & 0xF8 ) >> 3;

            g.setClip( x, y, CHAR_WIDTH, CHAR_HEIGHT );
            g.drawImage( font1, x - charOffsX * CHAR_WIDTH, y - charOffsY * CHAR_HEIGHT, 0 );

            x += (mCharWidth[ch] + CHAR_SPACE_NO);
            flag = true;
         }
      }
   }

   /**
    * Returns null instead of throwing when the image cannot be created, so callers must check the
    * result.
    */
   public static Image loadImage( String fileName ) { 
      try {
         return Image.createImage( fileName );
      }
      catch (Exception ex) {
      }
      return null;      
   }

   private static final String RECORD_STORE_FILE_NAME = "syslik";

   /**
    * Reads the high score from record 1 into MainCanvas.HISCORE and creates the store if it is
    * missing. Returns false when the store is empty or a read fails; on a failed read an alert
    * shows the error and HISCORE is left unchanged.
    */
   public static boolean loadRec() {
      RecordStore mRS;
      boolean result = true;

      try {
         mRS = RecordStore.openRecordStore( RECORD_STORE_FILE_NAME, true );
         if ( 0 == mRS.getNumRecords() ) {
            result = false;
         } else { 
            try { 
               byte[] bytes = mRS.getRecord( 1 );
               ByteArrayInputStream stream = new ByteArrayInputStream( bytes );
               DataInputStream input = new DataInputStream( stream );
               MainCanvas.HISCORE = input.readInt();
               input.close();
            } catch ( Exception ex1 ) { 
               showEx("" + ex1);
               result = false;
            }
         }
         mRS.closeRecordStore();
      } catch( Exception ex ) { 
         showEx("" + ex);
         result = false;
      }
      return result;
   }

   /**
    * Stores MainCanvas.HISCORE as a 4-byte int. The first save adds a record, which the store
    * numbers 1, and later saves overwrite record 1, the one loadRec reads.
    */
   public static void saveRec( int score ) {
      RecordStore mRS;
 
      try { 
         byte[] bytes = null;
         ByteArrayOutputStream stream = new ByteArrayOutputStream();
         DataOutputStream output = new DataOutputStream( stream );
         output.writeInt(MainCanvas.HISCORE); 
         mRS = RecordStore.openRecordStore( RECORD_STORE_FILE_NAME, true );
         bytes = stream.toByteArray();

         if ( mRS.getNumRecords() == 0 ) {
            mRS.addRecord( bytes, 0, bytes.length );
         }
         else
            mRS.setRecord( 1, bytes, 0, bytes.length );
        
         mRS.closeRecordStore();
       }
       catch ( Exception ex ) {
          showEx("" + ex);
       }
   }

   /**
    * The alert stays up until it is dismissed, and the display then returns to what was shown
    * before.
    */
   public static void showEx( String str ) {
       Alert al = new Alert( "ex" );
       al.setString( str );
       al.setType( AlertType.CONFIRMATION );
       al.setTimeout( Alert.FOREVER );
       Display.getDisplay( Midlet.instance ).setCurrent( al );
   }

   private static Random rnd;

   /**
    * Returns 0 to max - 1, and max must not be 0. A negative nextInt gives a negative remainder,
    * which Math.abs folds back: -17 with max 5 gives -2, so the result is 2.
    */
   public static int getRnd( int max ) {
      if ( rnd == null)
         rnd = new Random();
      return Math.abs( rnd.nextInt() % max );
   }

   /**
    * The top-left card is at (33, 28), cards are 28 by 40 pixels and spaced 40 across and 46 down;
    * the work zone starts 5 pixels above and to the left of that card.
    */
   public static final int LEFT_UPPER_CARD_X = 33;
   public static final int LEFT_UPPER_CARD_Y = 28;
   public static final int HOR_CARD_OFFSET = 40;
   public static final int VERT_CARD_OFFSET = 46;
   public static final int CARD_WIDTH = 28;
   public static final int CARD_HEIGHT = 40;
   public static final int CARD_CENTER_RADIUS = 14;
   public static final int WORK_ZONE_OFFSET = 5;  

   public static final int WORK_ZONE_WIDTH = 118;
   public static final int WORK_ZONE_HEIGHT = 142;
   public static final int WORK_ZONE_X = LEFT_UPPER_CARD_X - WORK_ZONE_OFFSET;   // 28
   public static final int WORK_ZONE_Y = LEFT_UPPER_CARD_Y - WORK_ZONE_OFFSET;   // 23

   public static final int PROGRESS_BAR_COLOR = 0x000000;
   public static final int BORDER_COLOR = 0x966941;
   public static final int BORDER_HI_COLOR = 0xDFC3A6;
   public static final int BORDER_LO_COLOR = 0x5B4126;
   public static final int BORDER_SHADOW_COLOR = 0x004617;
   public static final int BORDER_BACKGROUND_COLOR = 0x005E1F;
}
