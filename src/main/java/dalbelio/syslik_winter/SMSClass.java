package dalbelio.syslik_winter;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SMSClass {

   private String SMSNumber;
   private String SMSText;

   public SMSClass(String SMSNumber, String SMSText){
      this.SMSNumber = SMSNumber;
      this.SMSText = SMSText;
   }

   /**
    * Returns true when the send completes and false if any step throws.
    */
   public boolean sendSMS(){
      try{
         MessageConnection mc = (MessageConnection)Connector.open("sms://" + SMSNumber);
         TextMessage tm = (TextMessage)mc.newMessage(MessageConnection.TEXT_MESSAGE);
         tm.setPayloadText( SMSText );
         mc.send(tm);
         mc.close();
      }
      catch(Exception ex){
         System.out.println("SMS was not send");
         return false;
      }
      System.out.println("SMS was send");
      return true;
   }
}
