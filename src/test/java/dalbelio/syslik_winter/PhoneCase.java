package dalbelio.syslik_winter;

import org.junit.After;

/** A test that plays the game on one phone, ended after the test. */
abstract class PhoneCase {
   Phone phone;

   @After
   public void quit() throws Exception {
      phone.close();
   }
}
