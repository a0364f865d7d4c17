package dalbelio.syslik_winter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a built JAD in MicroEmulator, headless, and plays it through the phone's keys. The
 * game's classes come from the emulator's MIDlet class loader, so their fields are read by name.
 */
class Phone {
   static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = 50, DOWN = 56, SELECT = 53;
   static final int GS_SOUND = 13, GS_MAIN_MENU = 1, GS_ABOUT = 2, GS_HELP = 3, GS_GAME = 4,
         GS_EXIT = 5, GS_HISCORE = 6, GS_FAILE = 7, GS_MENU_QUIT = 9, GS_KONKURS = 10, GS_REPEAT = 12;
   static final String JAD = "target/syslik_winter.jad";

   final Object canvas;
   final MIDletAccess midlet;

   /** rms is "memory", or "file" for a record store under user.home. */
   Phone(String jad, String rms) throws Exception {
      MIDletAccess before = MIDletBridge.getMIDletAccess();
      Headless.main(new String[] { "--quiet", "--rms", rms, "--resizableDevice", "240", "320", jad });
      until(() -> MIDletBridge.getMIDletAccess() != before && display().getCurrent() != null);
      midlet = MIDletBridge.getMIDletAccess();
      canvas = display().getCurrent();
      waitFor(GS_SOUND);
   }

   /** The shipped game, up to the music question. */
   Phone() throws Exception {
      this(JAD, "memory");
   }

   /** The shipped game with music off, in the main menu. */
   static Phone inMenu() throws Exception {
      Phone phone = new Phone();
      phone.key(RIGHT_SOFT);
      return phone.waitFor(GS_MAIN_MENU);
   }

   /** A round from the menu, its holes emptied and no enemy coming up but those that a test puts. */
   Phone round() throws Exception {
      open(0, GS_GAME);
      set("enemyOnScreen", (byte) -100);
      for (int[] hole : holes())
         hole[2] = -1;
      return this;
   }

   /** Ends the round with the score: the fiftieth gopher gets away. */
   Phone gameOver(int score) throws Exception {
      set("score", score);
      set("missHits", (byte) 49);
      put(4, 0, 4, 0);
      return waitFor(GS_FAILE);
   }

   DisplayAccess display() {
      return MIDletBridge.getMIDletAccess().getDisplayAccess();
   }

   /** Presses the key and waits until the game has handled it. */
   Phone key(int code) throws Exception {
      midlet.getDisplayAccess().keyPressed(code);
      // the key waits in the phone's event queue, so a call queued behind it runs once it is handled
      CountDownLatch handled = new CountDownLatch(1);
      Display.getDisplay(midlet.midlet).callSerially(handled::countDown);
      if (!handled.await(10, TimeUnit.SECONDS))
         throw new AssertionError("the phone handles no more keys");
      return this;
   }

   /** Opens the main menu's item by moving the bar down from the top. */
   Phone open(int item, int state) throws Exception {
      for (int i = 0; i < item; i++)
         key(DOWN);
      return key(SELECT).waitFor(state);
   }

   Class<?> game(String name) throws Exception {
      return canvas.getClass().getClassLoader().loadClass("dalbelio.syslik_winter." + name);
   }

   Field field(Class<?> c, String name) throws Exception {
      Field f = c.getDeclaredField(name);
      f.setAccessible(true);
      return f;
   }

   Object get(String name) throws Exception {
      return field(canvas.getClass(), name).get(canvas);
   }

   int getInt(String name) throws Exception {
      return ((Number) get(name)).intValue();
   }

   void set(String name, Object value) throws Exception {
      field(canvas.getClass(), name).set(canvas, value);
   }

   Object get(String className, String name) throws Exception {
      return field(game(className), name).get(null);
   }

   /** MainCanvas.HOLES, the live table of the nine holes. */
   int[][] holes() throws Exception {
      return (int[][]) get("HOLES");
   }

   /** Puts an enemy of the type in the hole, in the given step of its life. */
   void put(int hole, int type, int step, int counter) throws Exception {
      int[] h = holes()[hole];
      h[3] = counter;
      h[4] = step;
      h[5] = 0;
      h[2] = type;
   }

   /** Throws a snowball at the hole and waits until the round has taken it. */
   void hit(int hole) throws Exception {
      key(49 + hole);
      until(() -> !(Boolean) get("controlKeyPress"));
   }

   Phone waitFor(int state) throws Exception {
      until(() -> getInt("gameState") == state);
      return this;
   }

   static void until(Callable<Boolean> done) throws Exception {
      for (int i = 0; i < 1000; i++) {
         if (done.call())
            return;
         Thread.sleep(10);
      }
      throw new AssertionError("waited ten seconds in vain");
   }

   /** Ends the MIDlet if the game has not quit by itself, so that it runs no more frames. */
   void close() throws Exception {
      if (get("Midlet", "instance") == null)
         return;
      // between two frames, as the game's own Exit does
      Display.getDisplay(midlet.midlet).callSerially(() -> {
         try {
            game("Midlet").getMethod("quitApp").invoke(null);
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
      });
      until(() -> get("Midlet", "instance") == null);
   }

   /** Writes target/NAME.jad and its JAR: the built game with another cfg or contest number. */
   static String variant(String name, String cfg, String ifreeNumber) throws Exception {
      try (ZipInputStream in = new ZipInputStream(new FileInputStream("target/syslik_winter.jar"));
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream("target/" + name + ".jar"))) {
         for (ZipEntry e; (e = in.getNextEntry()) != null;) {
            out.putNextEntry(new ZipEntry(e.getName()));
            if (cfg != null && e.getName().equals("cfg"))
               out.write(cfg.getBytes("ISO-8859-1"));
            else
               in.transferTo(out);
         }
      }
      String jad = new String(Files.readAllBytes(Paths.get(JAD)), "UTF-8")
            .replace("MIDlet-Jar-URL: syslik_winter.jar", "MIDlet-Jar-URL: " + name + ".jar");
      if (ifreeNumber != null)
         jad = jad.replaceAll("Ifree-Number: .*", "Ifree-Number: " + ifreeNumber);
      Files.write(Paths.get("target/" + name + ".jad"), jad.getBytes("UTF-8"));
      return "target/" + name + ".jad";
   }
}
