package support

/** The chat input's mention search: the text typed after "@", and its end. */
interface MentionSearchDelegate {
    fun searchMentions(queryText: String)

    /**
     * Ends the search that searchMentions started.
     */
    fun clearMentionSearch()
}
