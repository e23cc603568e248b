/*
 * Stores a message and returns the record found under its threadId.
 */
package app.messaging2

import io.galrano.models.GlyphException
import messaging.models.MessageData

@Throws(GlyphException::class)
suspend fun MessageService.processMessageOp(message: MessageData): MessageData? {
  val store = store as MessageStore
  // When the save returns true, that record is updated with UpdateParentCount; when it returns
  // false, the record is only read back.
  return if (store.saveMessage(message)) {
    store.updateMessageStatus(message.threadId, UpdateParentCount(message, null))
  } else {
    store.getMessageById(message.threadId)
  }
}
