package app.db.model

/** Row of the `groupReadState` table (validated as GroupReadState): a group's unread flags. */
data class GroupReadState(
    @JvmField val groupID: String,
    @JvmField val accountID: String,
    @JvmField var unreadMessages: Boolean,
    @JvmField var unreadMentions: Boolean,
    @JvmField var lastMsgTime: Long,
) {
    // The names the group list and the group sync read them by.
    val groupId: String get() = groupID
    /**
     * Getters over the mutable fields, so they always reflect later changes to unreadMessages and
     * unreadMentions.
     */
    val hasUnread: Boolean get() = unreadMessages
    val hasMention: Boolean get() = unreadMentions
}
