package app.db.model

/** Row of the `drafts` table (validated as DraftDB): a group's unsent text. */
data class DraftRecord(
    @JvmField val groupID: String,
    @JvmField val accountID: String,
    @JvmField val lastUpdated: Long,
    @JvmField val content: String,
)
