/*
 * Refreshes the fragment's member search list from an API membership query capped at 100 results,
 * replacing the previous entries and then notifying the recycler.
 */
package app.messages

import android.util.Log
import io.galrano.app.ui.messages.ThreadFragment
import messaging.models.MemberMention
import app.messaging.sync.GlyphMessageClient

suspend fun searchMembers(fragment: ThreadFragment, query: String) {

    try {
        val memberships = GlyphMessageClient.api().fetchMemberships(fragment.accountID, fragment.groupID, 100, query)

        fragment.messages.clear()

        // An empty query or any prefix of "all" puts a no-argument MemberMention first; for
        // example, "al" lists it above the matching members.
        if (query == "" || query == "a" || query == "al" || query == "all") {
            fragment.messages.add(MemberMention())
        }

        for (member in memberships) {
            fragment.messages.add(MemberMention(member))
        }

        fragment.memberSearchRecycler.notifyDataSetChanged()
    } catch (e: Exception) {
        Log.e(fragment.logTag, "Error searching for members: ${e.stackTraceToString()}")
    }
}
