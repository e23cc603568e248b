/*
 * Models a chat message as a serializable Message2. Identity fields are fixed at construction,
 * while read, pinned, draft, edit, deletion, sequence and mention data can change afterwards. The
 * short constructor generates a new ID and a current timestamp and delegates to the full one,
 * which takes all identity values explicitly. Equality and hashing use only messageId, so two
 * instances with the same ID are equal even if their content or edit state differs.
 */
package messaging.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import java.time.Instant
import ids.IdGenerator

@Serializable
class MessageData: Message2 {
    @JvmField
    val messageId: String
    var accountId: String
    var groupId: String
    val threadId: String
    @JvmField
    val userId: String
    @JvmField val msgType: MessageType
    @JvmField
    @Contextual val createdAt: Instant
    @JvmField
    val content: String
    @JvmField
    val contentType: ContentType
    /**
     * isRead and isPinned start as false but are nullable, so readers must allow for null.
     */
    var isRead: Boolean? = false
    var isPinned: Boolean? = false
    var draft: String? = null
    @JvmField
    var lastEditor: String? = null
    @JvmField
    @Contextual var editedAt: Instant? = null
    @JvmField
    @Contextual var deletedAt: Instant? = null
    @JvmField
    var sequence: Int? = null
    @JvmField
    var mentions: MutableList<String>? = null

    // Java reads these both as fields (the message screens) and through accessors (the codec, UpdateParentCount).
    fun getMessageId(): String = messageId
    fun getUserId(): String = userId
    fun getCreatedAt(): Instant = createdAt
    fun getContent(): String = content
    fun getContentType(): ContentType = contentType
    fun getLastEditor(): String? = lastEditor
    fun setLastEditor(value: String?) { lastEditor = value }
    fun getEditedAt(): Instant? = editedAt
    fun setEditedAt(value: Instant?) { editedAt = value }
    fun getDeletedAt(): Instant? = deletedAt
    fun setDeletedAt(value: Instant?) { deletedAt = value }
    fun getSequence(): Int? = sequence
    fun setSequence(value: Int?) { sequence = value }
    fun getMentions(): MutableList<String>? = mentions
    fun setMentions(value: MutableList<String>?) { mentions = value }

    override fun get_id(): String { return messageId }

    override fun getMsgType(): MessageType { return msgType }

    constructor(
        messageId: String,
        accountID: String,
        groupID: String,
        threadID: String,
        userID: String,
        msgtype: MessageType,
        created: Instant,
        content: String,
        contenttype: ContentType
    ) {
        this.messageId = messageId
        this.accountId = accountID
        this.groupId = groupID
        this.threadId = threadID
        this.userId = userID
        this.msgType = msgtype
        this.createdAt = created
        this.content = content
        this.contentType = contenttype
    }

    /**
     * userID comes before threadID here, the reverse of the full constructor's order, and the
     * delegation below passes them back in the full constructor's order.
     */
    constructor(
        accountID: String,
        groupID: String,
        userID: String,
        threadID: String,
        msgtype: MessageType,
        content: String,
        contenttype: ContentType
    ) : this(
        IdGenerator().generate(),
        accountID,
        groupID,
        threadID,
        userID,
        msgtype,
        Instant.now(),
        content,
        contenttype
    ) {}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means an instance of another Message2 type with the same ID is
        // never equal to this one.
        if (javaClass != other?.javaClass) return false

        return this.messageId == (other as Message2).get_id()
    }

    /**
     * Hashing only messageId keeps the hash stable while the mutable fields change, consistent
     * with equals.
     */
    override fun hashCode(): Int { return messageId.hashCode() }

    override fun toString(): String {
        // toString shows only identity fields and content; read, pinned, draft, edit, deletion,
        // sequence and mention state are left out.
        val a = accountId
        val g = groupId
        return "Message(_id=$messageId, accountID=$a, groupID=$g, " +
                "threadID=$threadId, userID=$userId, msgtype=$msgType, created=$createdAt, content=$content, " +
                "contenttype=$contentType)"
    }
}
