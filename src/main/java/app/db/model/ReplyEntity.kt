package app.db.model

/** Row of the `replies` table (validated as ReplyDB); data is the BSON-encoded message. */
data class ReplyEntity(
    @JvmField val id: String,
    @JvmField val accountID: String,
    @JvmField val groupID: String,
    @JvmField val frameID: String,
    @JvmField val threadID: String,
    @JvmField val isUnread: Int,
    @JvmField val isMention: Int,
    @JvmField val sent: Long,
    @JvmField val created: Long,
    @JvmField val data: ByteArray,
)
