/*
 * Callbacks the message rows use: theme lookup, tap and long press.
 */
package app.messages;

public interface MessageDelegate {
    String getThemeName();

    void onMessageLongPressed(MessageViewModel message);

    void onMessageSelected(MessageViewModel message);
}
