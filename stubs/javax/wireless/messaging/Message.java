/*
 * Stand-in for the phone's wireless messaging API (javax.wireless.messaging), which no registry
 * serves: only the types and members that SMSClass uses. It lives outside the game's JAR.
 */
package javax.wireless.messaging;

public interface Message {
}
