/*
 * Asks the messaging client to sync one group. The account and group IDs come from the membership
 * in the fragment's current group state, and a null state throws.
 */
package app.messages

import app.messaging.sync.GlyphMessageClient
import io.galrano.app.ui.messages.GroupFragment

class GroupMembershipUpdater(
    private val groupFragment: GroupFragment,
) {
    suspend fun run() {
        val glyphClient = GlyphMessageClient.glyphClient()
        val membership = groupFragment.groupState!!.membership
        val accountID = membership.accountID
        val groupID = membership.groupID
        glyphClient.syncGroup(accountID, groupID)
    }
}
