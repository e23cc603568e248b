/*
 * Fetches up to 100 group memberships that match the query and rebuilds the mention list behind
 * the member search recycler. Errors are logged at info level, and a failed fetch leaves the
 * previous list untouched because clearing happens only after the fetch returns.
 */
package app.messages

import android.util.Log
import app.messaging.sync.GlyphMessageClient
import io.galrano.app.ui.messages.GroupFragment
import messaging.models.MemberMention

internal suspend fun GroupFragment.searchMembersContinuation(query: String) {
    try {
        val memberships =
            GlyphMessageClient.api()
                .fetchMemberships(this.accountID, this.groupID, 100, query)
        this.messages.clear()
        // An empty query or any prefix of "all" puts the no-argument MemberMention first, before
        // the fetched members.
        if (query == "" || query == "a" || query == "al" || query == "all") {
            this.messages.add(MemberMention())
        }
        for (
        membership in
        memberships
    ) {
            this.messages.add(MemberMention(membership))
        }
        this.memberSearchRecycler.notifyDataSetChanged()
    } catch (e: Exception) {
        Log.i(
            TAG,
            "error searching members: ${e.stackTraceToString()}"
        )
    }
}
