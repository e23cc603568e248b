/*
 * Keeps one user's messages, replies, drafts, reactions, read state and account state in a Room
 * database and converts stored rows to and from MessageData through BSON encoding. A caller must
 * set ctx and call open before any other method; until then most methods throw GlyphException("DB
 * is closed"), while getAccountState fails with a null-pointer exception instead. New messages are
 * written as reply rows, while group pages, single-message lookups and status updates read the
 * message table. Status updates run inside a Room transaction through updateMessageTask, and the
 * result comes back through an AccountCache holder.
 */
package app.messaging2

import android.content.Context
import androidx.room.Room
import androidx.room.withTransaction
import app.db.model.GroupReadState
import app.db.model.MessageEntity
import app.db.model.ReplyEntity
import app.group.EncodingService
import app.state.AccountCache
import io.galrano.glyph_messaging.db.GlyphMessageDatabase
import io.galrano.models.GlyphException
import messaging.models.MessageData
import java.time.Instant

/**
 * The members marked override come from RepositoryHolder; getAccountState and markAsRead exist
 * only here.
 */
class MessageStore : RepositoryHolder {

    /**
     * Must be assigned before open is called; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ctx: Context

    /**
     * Null until open runs; the other methods test it before touching any DAO.
     */
    var database: GlyphMessageDatabase? = null

    /**
     * Opens this user's message database. The server's dbKey is the SQLCipher key; no SQLCipher
     * open helper is in the build, so Room's default helper opens the file and dbKey goes unused.
     */
    fun open(userID: String, dbKey: ByteArray) {
        // Each userID gets its own database file. Room opens the file lazily, so file errors
        // surface on the first query rather than here.
        database = Room.databaseBuilder(ctx, GlyphMessageDatabase::class.java, "messages-$userID.db").build()
    }

    /**
     * Return a page of a group's messages, newest first.
     */
    override suspend fun getGroupMessagesPage(groupID: String, offset: Int, limit: Int): List<MessageData> {
        // offset and limit go straight to the DAO. A group with no rows yields an empty list, and
        // only a null database reaches the throw.
        return database?.messageDao()?.getMessagesPage(groupID, offset, limit)?.map {
            // The isRead and isPinned flags are taken from the row's integer columns and written
            // over whatever the decoded bytes held.
            val msgModel = EncodingService.getInstance()
                .decodeBsonBytes(it.data, MessageData::class.java) as MessageData
            msgModel.isRead = it.isUnread != 0
            msgModel.isPinned = it.isMention != 0
            msgModel
        } ?: throw GlyphException("DB is closed")
    }

    override suspend fun getMessageById(messageID: String): MessageData? {
        val db = database ?: throw GlyphException("DB is closed")
        // Returns null when no row has this id; a found row is decoded and its flags are set the
        // same way as in a page.
        return db.messageDao().findMessage(messageID)?.let { dbMsg ->
            val msgModel = EncodingService.getInstance()
                .decodeBsonBytes(dbMsg.data, MessageData::class.java) as MessageData
            msgModel.isRead = dbMsg.isUnread != 0
            msgModel.isPinned = dbMsg.isMention != 0
            msgModel
        }
    }

    override suspend fun getMessagesByFrame(messageID: String): MessageData? {
        val db = database ?: throw GlyphException("DB is closed")
        // At most one message comes back for the frame id, decoded like getMessageById.
        return db.messageDao().getMessagesByFrame(messageID)?.let { dbMsg ->
            val msgModel = EncodingService.getInstance()
                .decodeBsonBytes(dbMsg.data, MessageData::class.java) as MessageData
            msgModel.isRead = dbMsg.isUnread != 0
            msgModel.isPinned = dbMsg.isMention != 0
            msgModel
        }
    }

    override suspend fun saveMessage(msg: MessageData): Boolean {

        if (database == null)
            throw GlyphException("DB is closed")

        // Both a null and an empty account id are rejected before anything is written.
        if (msg.accountId == null || msg.accountId == "")
            throw GlyphException("Missing accountID on Message")
        // The draft value becomes the row's frameID and must be non-empty.
        if (msg.draft == null || msg.draft == "")
            throw GlyphException("Missing frameID on Message")

        // A reply that already exists with the same id is left untouched, and false is returned
        // without writing.
        val oldMsg = database!!.replyDao().getReplyByID(msg.messageId)
        if (oldMsg != null)
            return false

        // sent prefers editedAt over createdAt. For example, createdAt at 1000 s and editedAt at
        // 1060 s give sent 1060 and created 1000, both whole epoch seconds.
        val newMsg = ReplyEntity(
            id = msg.messageId,
            accountID = msg.accountId,
            groupID = msg.groupId,
            frameID = msg.draft!!,
            threadID = msg.threadId,
            isUnread = if (msg.isRead == true) 1 else 0,
            isMention = if (msg.isPinned == true) 1 else 0,
            sent = msg.editedAt?.epochSecond ?: msg.createdAt.epochSecond,
            created = msg.createdAt.epochSecond,
            data = EncodingService.getInstance().encodeBson(msg)
        )

        // Returning true means a new row was written.
        database!!.replyDao().insert(newMsg)
        return true
    }

    // Applies an update to a stored message inside one transaction.
    override suspend fun updateMessageStatus(
        messageID: String, update: UpdateParentCount
    ): MessageData? {

        if (database == null)
            throw GlyphException("DB is closed")

        // Only the empty string is rejected; a blank id still reaches the transaction.
        if (messageID == "")
            throw GlyphException("Missing messageID")

        val messages = database!!.messageDao()
        // A holder that starts as null and is filled inside the transaction; its value is read
        // after the transaction commits.
        val updated = AccountCache<MessageData?>(null)
        // Reading, applying the update and saving the result happen in one transaction
        // (updateMessageTask), so no other write lands between them; a missing message leaves
        // updated null.
        database!!.withTransaction {
            updateMessageTask(messages, messageID, updated, AccountCache(null), { update.invoke(it) }, this@MessageStore)
        }

        return updated.value
    }

    override suspend fun getReplyForFrame(draftID: String): MessageData? {
        val db = database ?: throw GlyphException("DB is closed")
        // Unlike the message-table reads, the flags here stay as they were in the decoded bytes.
        return db.replyDao().getReplyByFrame(draftID)?.let {
            EncodingService.getInstance().decodeBsonBytes(it.data, MessageData::class.java) as MessageData
        }
    }

    override suspend fun getRepliesForThread(itemID: String): List<MessageData> {
        // No reply rows for the thread give an empty list, and the flags stay as decoded.
        return database?.replyDao()?.getRepliesByThread(itemID)?.map {
            EncodingService.getInstance().decodeBsonBytes(it.data, MessageData::class.java) as MessageData
        } ?: throw GlyphException("DB is closed")
    }

    override suspend fun deleteFrameReplies(draftID: String) {
        // Message rows for the frame are deleted before reply rows. The two deletes are separate
        // calls, so a failure in the second leaves the first applied.
        database?.messageDao()?.deleteFrameMessages(draftID)
            ?: throw GlyphException("DB is closed")
        database!!.replyDao().deleteMessagesForFrame(draftID)
    }

    // count of unread mentions across all groups
    override suspend fun getUnreadMentionCount(): Int {
        // The count is the msgCount field of the summary row the DAO returns.
        return database?.summaryDao()?.getPinCount()?.msgCount
            ?: throw GlyphException("DB is closed")
    }

    override suspend fun getUnreadCountForAccount(userID: String): Int {
        // Reads msgCount from the summary row computed for this one user id.
        return database?.summaryDao()?.getAccountUnreadDMCt(userID)?.msgCount
            ?: throw GlyphException("DB is closed")
    }

    override suspend fun deleteGroup(groupID: String) {
        // Removes messages, replies, draft, reactions and read state for the group in turn; these
        // calls are not wrapped in a transaction, so a failure part way leaves the earlier deletes
        // applied.
        database?.messageDao()?.deleteGroupMessages(groupID)
            ?: throw GlyphException("DB is closed")
        database!!.replyDao().deleteGroupReplies(groupID)
        database!!.draftDao().deleteGroupDraft(groupID)
        database!!.reactionDao().deleteGroupReactions(groupID)
        database!!.readStateDao().deleteGroupReadState(groupID)
    }

    /**
     * Clears only the group's read state; messages, replies and drafts stay.
     */
    override suspend fun deleteGroupReadState(groupID: String) {
        database?.readStateDao()?.deleteGroupReadState(groupID)
            ?: throw GlyphException("DB is closed")
    }

    override suspend fun getDraft(groupID: String): MessageDraft? {
        val db = database ?: throw GlyphException("DB is closed")
        // lastUpdated is read as epoch milliseconds, unlike the seconds used for messages; a
        // stored 1500 becomes 1.5 s after the epoch.
        val draft = db.draftDao().getGroupDraft(groupID)
        return if (draft != null) MessageDraft(
            draft.groupID,
            draft.accountID,
            Instant.ofEpochMilli(draft.lastUpdated),
            draft.content
        ) else {
            null
        }
    }

    // Unread state stored for an account, or null if none.
    suspend fun getAccountState(accountID: String): app.db.model.AccountState? = database!!.accountStateDao().get(accountID)

    // The account counts as read: its stored unread-messages flag is cleared.
    suspend fun markAsRead(accountID: String) {
        // Nothing happens when no state row exists. Otherwise the same object, with its flag
        // cleared, is handed back to insert to store the change.
        val states = database?.accountStateDao() ?: throw GlyphException("DB is closed")
        states.get(accountID)?.let { it.unreadMessages = false; states.insert(it) }
    }

    // Read state stored for a group, or null if none.
    override suspend fun getGroupReadState(groupID: String): GroupReadState? {
        // A group with no stored read state gives null.
        val db = database ?: throw GlyphException("DB is closed")
        return db.readStateDao().getGroupReadState(groupID)
    }

    override suspend fun insertGroupReadState(rs: GroupReadState) {
        // Stores the given read state through the read-state DAO.
        database?.readStateDao()?.insertGroupReadState(rs)
            ?: throw GlyphException("DB is closed")
    }

    companion object {

        /**
         * Runs once, when the class is first initialized; a missing native library throws
         * UnsatisfiedLinkError before any instance can be used.
         */
        init {
            System.loadLibrary("sqlcipher")
        }

        @JvmStatic
        fun toMessageModel(msg: MessageEntity): MessageData {
            val msgModel = EncodingService.getInstance()
                .decodeBsonBytes(msg.data, MessageData::class.java) as MessageData
            msgModel.isRead = msg.isUnread != 0
            msgModel.isPinned = msg.isMention != 0
            return msgModel
        }
    }

}
