/*
 * Does a read-modify-write of one stored message: the row is decoded into the messageData cache,
 * passed through the caller's update function, checked, re-encoded and saved. The rawValue cache
 * keeps the account id seen on load, so that an update that changes it is rejected.
 */
package app.messaging2

import app.db.model.MessageEntity
import app.db.model.RequestBuilder
import app.group.EncodingService
import app.state.AccountCache
import io.galrano.models.GlyphException
import messaging.models.MessageData

/**
 * Reloads the stored message [primary], passes it through [update] and writes the result back.
 * The message id and account id may not change, and the message needs a frame id.
 */
suspend fun updateMessageTask(
    dao: RequestBuilder,
    primary: String,
    messageData: AccountCache<MessageData?>,
    rawValue: AccountCache<String?>,
    update: suspend (MessageData?) -> MessageData?,
    store: MessageStore,
) {

    // When no row is stored, both caches keep their earlier values, so update receives that
    // earlier message and the account check compares against the earlier rawValue.
    dao.findMessage(primary)?.let { rec ->
        val updated =
            EncodingService.getInstance().decodeBsonBytes(rec.data, MessageData::class.java) as MessageData
        messageData.value = updated
        rawValue.value = updated.accountId
        // Flags are stored as integers, and only exactly 1 counts as true.
        messageData.value!!.isRead = rec.isUnread == 1
        messageData.value!!.isPinned = rec.isMention == 1
    }

    messageData.value = update(messageData.value)

    // A null result from update ends the task with nothing written.
    val data = messageData.value ?: return

    if (data.messageId != primary) {
        throw GlyphException("Cannot change message _id in update")
    }

    val accountId = data.accountId
    if (accountId.isNullOrEmpty() || accountId != rawValue.value) {
        throw GlyphException("Cannot change message accountID in update")
    }

    val frameID = data.draft
    if (frameID.isNullOrEmpty()) {
        throw GlyphException("Missing frameID on Message")
    }

    val digest = EncodingService.getInstance().encodeBson(data)
    val unread = if (data.isRead == true) 1 else 0
    val mention = if (data.isPinned == true) 1 else 0
    // The edit time becomes the update second, falling back to creation: with no edit and
    // createdAt at second 1000, both values are 1000.
    val updatedSecond = data.editedAt?.epochSecond ?: data.createdAt.epochSecond
    val createdSecond = data.createdAt.epochSecond

    val message =
        MessageEntity(
            data.messageId,
            accountId,
            data.groupId,
            frameID,
            unread,
            mention,
            updatedSecond,
            createdSecond,
            digest,
        )

    store.database!!.messageDao().saveMessage(message)
}
