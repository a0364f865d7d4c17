/*
 * Plays one looping sound resource through a single static Player that every instance shares.
 * create closes any earlier player, opens the named resource with the given content type, realizes
 * it and starts it looping. play, stop, setMute and close then act on that same player and do
 * nothing while none exists. Media and I/O errors are printed to the console, not thrown.
 */
package dalbelio.syslik_winter;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class GameEffects {   
   private static GameEffects mInstance;
   private String mSoundName;
   private String mSoundType;
   private String mLogPrefix = "JB_GameEffects: ";
   public static Player player = null;
    
   public void setMute(boolean b) {
      if ( player == null )
         return;

      // The control is looked up by name and may be absent, hence the null check.
      VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
      if ( vc != null )
         vc.setMute( b );
   }

   public void create(String sound, String type) {
      try {
         if ( player != null ) {
            player.close();
            player = null;
         }

         InputStream is = getClass().getResourceAsStream(sound);
         player = Manager.createPlayer(is, type);

         if ( player != null ) {
            player.realize();
            // A loop count of -1 makes the sound repeat until it is stopped or closed.
            player.setLoopCount(-1);
            player.start();
         }
      }
      catch (IOException ioe) {
         System.out.println(mLogPrefix + ioe.getMessage());
      }
      catch (MediaException me) {
         System.out.println(mLogPrefix + me.getMessage());
      }
   }

   public void play() {  
      if ( player == null )
         return;

      try {
         player.start();
      }
      catch (MediaException me) {
         System.out.println(mLogPrefix + me.getMessage());
      }
   }

   public void stop() {  
      if ( player != null ) {
         try {
            player.stop();
         }
         catch (MediaException me) {
            System.out.println(mLogPrefix + me.getMessage());
         }
      }
   }
  
   public void close() {      
      if ( player != null )
         player.close();
   }
}
