/*
 * Declares the suspend reads and writes MessageService makes against local storage: paged and
 * single message lookups, saves, status updates, frame replies, unread counts, group and
 * read-state deletion, drafts and per-group read state. Every member is a suspend function, so
 * each call must come from a coroutine.
 */
package app.messaging2

import app.db.model.GroupReadState
import messaging.models.MessageData

/**
 * The local message store as MessageService holds it; MessageStore is the implementation.
 */
interface RepositoryHolder {
    /**
     * A page is chosen by offset and limit; the result is a list, so a page with nothing in it is
     * an empty list rather than null.
     */
    suspend fun getGroupMessagesPage(groupID: String, offset: Int, limit: Int): List<MessageData>
    suspend fun getMessageById(messageID: String): MessageData?
    suspend fun getMessagesByFrame(messageID: String): MessageData?
    suspend fun saveMessage(msg: MessageData): Boolean
    /**
     * The nullable result lets the store report that no message came back for the given id.
     */
    suspend fun updateMessageStatus(messageID: String, update: UpdateParentCount): MessageData?
    suspend fun getReplyForFrame(draftID: String): MessageData?
    suspend fun getRepliesForThread(itemID: String): List<MessageData>
    suspend fun deleteFrameReplies(draftID: String)
    suspend fun getUnreadMentionCount(): Int
    suspend fun getUnreadCountForAccount(userID: String): Int
    suspend fun deleteGroup(groupID: String)
    suspend fun deleteGroupReadState(groupID: String)
    suspend fun getDraft(groupID: String): MessageDraft?
    suspend fun getGroupReadState(groupID: String): GroupReadState?
    suspend fun insertGroupReadState(rs: GroupReadState)
}
