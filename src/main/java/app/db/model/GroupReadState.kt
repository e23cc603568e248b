package app.db.model

/** Row of the `groupReadState` table (validated as GroupReadState): a group's unread flags. */
data class GroupReadState(
    @JvmField val groupID: String,
    @JvmField val accountID: String,
    @JvmField var unreadMessages: Boolean,
    @JvmField var unreadMentions: Boolean,
    @JvmField var lastMsgTime: Long,
)
