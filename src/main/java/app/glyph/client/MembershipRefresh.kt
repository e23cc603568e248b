package app.glyph.client

import app.glyph.sync.GlyphClient
import app.group.GroupStore
import app.groups.GroupNameUpdate
import io.galrano.models.GroupMembership

/** Refreshes a membership whose group name is empty: the server's group name, kept in the membership and the stored group. */
class MembershipRefresh(private val client: GlyphClient, private val membership: GroupMembership) {
    suspend operator fun invoke() {
        val group = client.authApi.getGroup(membership.accountID, membership.groupID) ?: return
        membership.groupname = group.groupname
        (client.store as GroupStore).runInTransaction(membership.groupID, GroupNameUpdate(group.groupname))
    }
}
