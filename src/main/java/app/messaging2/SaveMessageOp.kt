package app.messaging2

import app.db.model.MessageEntity
import app.group.EncodingService
import io.galrano.models.GlyphException
import messaging.models.MessageData

@Throws(GlyphException::class)
suspend fun MessageService.saveMessageOp(message: MessageData) {
  val store = store as MessageStore
  // Fails before building the entity when the store has no open database.
  if (store.database == null) throw GlyphException("DB is closed")
  // Null or empty account and frame IDs both throw. An unedited message uses createdAt as
  // editedAt, and both are stored in epoch seconds.
  store.database!!.messageDao().saveMessage(
    MessageEntity(
      message.messageId,
      message.accountId?.takeIf { it != "" } ?: throw GlyphException("Missing accountID on Message"),
      message.groupId,
      message.draft?.takeIf { it != "" } ?: throw GlyphException("Missing frameID on Message"),
      if (message.isRead == true) 1 else 0,
      if (message.isPinned == true) 1 else 0,
      message.editedAt?.epochSecond ?: message.createdAt.epochSecond,
      message.createdAt.epochSecond,
      EncodingService.getInstance().encodeBson(message)
    )
  )
}
