/*
 * Writes the membership's group name into the group store in one transaction keyed by group ID,
 * casting the client's store to GroupStore.
 */
package app.groups

import app.glyph.sync.GlyphClient
import io.galrano.models.GroupMembership

class SyncMembershipNameJob(
    private val repository: GlyphClient,
    private val membership: GroupMembership,
) {
    suspend operator fun invoke() {
        val groupID = membership.groupID
        val groupname = membership.groupname
        (repository.store as app.group.GroupStore).runInTransaction(groupID, GroupNameUpdate(groupname))
    }
}
