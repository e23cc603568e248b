package app.db.model

/** Row of the `accountState` table (validated as AccountState): an account's unread flags. */
data class AccountState(
    @JvmField val accountID: String,
    @JvmField var unreadMessages: Boolean,
    @JvmField var unreadMentions: Boolean,
    @JvmField var lastMsgTime: Long,
)
