/*
 * Copies a membership's group type from the server into the local group store by running a type
 * transaction for that group ID.
 */
package app.groups

import app.glyph.client.GroupTypeTransaction
import app.glyph.sync.GlyphClient
import app.group.GroupStore
import io.galrano.models.GroupMembership

internal class GroupTypeUpdateTask(
    private val client: GlyphClient,
    private val membership: GroupMembership
) {
    suspend operator fun invoke() {
        (client.store as GroupStore).runInTransaction(
            membership.groupID,
            GroupTypeTransaction(membership.grouptype)
        )
    }
}
