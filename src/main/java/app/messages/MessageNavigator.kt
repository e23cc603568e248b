package app.messages

/** What the message list asks of the conversation screen around it. */
interface MessageNavigator {
    /** A message was long-pressed: its thread opens. */
    fun onMessageLongPressed(threadId: String)

    /** The overlay's button was pressed. */
    fun onMessageAction(msgID: String, groupID: String)

    fun scrollToEnd()
}
