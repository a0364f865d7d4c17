/*
 * Stand-in for the phone's wireless messaging API (javax.wireless.messaging), which no registry
 * serves: only the types and members that SMSClass uses. It lives outside the game's JAR.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
   public static final String TEXT_MESSAGE = "text";

   public Message newMessage(String type);

   public void send(Message msg) throws IOException;
}
