package app.messaging2

import app.db.model.MessageEntity
import io.galrano.models.GlyphException
import messaging.models.MessageData

@Throws(GlyphException::class)
private suspend fun MessageService.saveMessageOp(message: MessageData) {
  val store = store as MessageStore
  // Fails before building the entity when the store has no open database.
  if (store.database == null) throw GlyphException("DB is closed")
  // Null or empty account and thread IDs both throw. An unedited message uses createdAt as
  // editedAt, and both are stored in epoch seconds.
  store.insertMessage(
    MessageEntity(
      messageID = message.messageId,
      groupID = message.groupId,
      accountID = message.accountId?.takeIf { it != "" } ?: throw GlyphException("Missing accountID on Message"),
      frameID = message.threadId?.takeIf { it != "" } ?: throw GlyphException("Missing frameID on Message"),
      isRead = if (message.isRead == true) 1 else 0,
      isPinned = if (message.isPinned == true) 1 else 0,
      editedAt = message.editedAt?.epochSecond ?: message.createdAt.epochSecond,
      createdAt = message.createdAt.epochSecond,
      text = EncodingService.instance.writeJson(message)
    )
  )
}
