package dalbelio.syslik_winter;

/**
 * The check value sent with a contest score: a CRC-32 over the bytes of each int given to update,
 * high byte first. The same score gives the same value, so the contest's server can tell a sent
 * score from a typed one.
 */
public class Crypto {
   private int crc = 0xFFFFFFFF;

   public void update(int value) {
      for ( int shift = 24; shift >= 0; shift -= 8 ) {
         crc ^= ( value >> shift ) & 0xFF;
         for ( int bit = 0; bit < 8; bit++ ) {
            if ( ( crc & 1 ) != 0 )
               crc = ( crc >>> 1 ) ^ 0xEDB88320;
            else
               crc >>>= 1;
         }
      }
   }

   public long getValue() {
      return ~crc & 0xFFFFFFFFL;
   }
}
