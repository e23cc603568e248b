package app.messaging2

import io.galrano.models.GlyphException
import messaging.models.AccountRequest

/**
 * database!! throws NullPointerException when the message store has no open database.
 */
@Throws(GlyphException::class)
suspend fun MessageService.deleteFrameMessagesOp(request: AccountRequest) {
  // Deletes the messages stored for the request's removed message (msgId) and returns nothing.
  return (store as MessageStore).database!!.messageDao().deleteFrameMessages(request.msgId)
}
