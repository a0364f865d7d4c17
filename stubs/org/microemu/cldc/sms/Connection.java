/*
 * Stand-in for the phone's SMS sending, a device. MicroEmulator's Connector.open("sms://...") loads
 * this class by name. It sends nothing anywhere: it prints each message, number and text, on
 * standard output. Like a phone, it refuses an address that is no phone number.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
   private String number;

   public javax.microedition.io.Connection open(String name) throws IOException {
      String address = name.substring(name.indexOf("://") + 3);
      // digits, with a leading + allowed
      if (!address.matches("\\+?[0-9]+"))
         throw new IllegalArgumentException("not a phone number: " + address);
      Connection connection = new Connection();
      connection.number = address;
      return connection;
   }

   public Message newMessage(String type) {
      return new Text();
   }

   public void send(Message msg) throws IOException {
      System.out.println("SMS to " + number + ": " + ((Text) msg).text);
   }

   public void close() {
   }

   private static class Text implements TextMessage {
      private String text;

      public void setPayloadText(String data) {
         text = data;
      }
   }
}
