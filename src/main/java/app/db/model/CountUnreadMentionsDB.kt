package app.db.model

/** Shape of the `CountUnreadMentionsDB` table; the summary DAO returns its counts in it. */
data class CountUnreadMentionsDB(@JvmField val id: Int, @JvmField val msgCount: Int)
