/*
 * Copies one membership's archiving flag from the server into the local group store by running an
 * archiving transaction for that group ID.
 */
package app.groups

import app.glyph.client.ArchivingTransaction
import app.glyph.sync.GlyphClient
import app.group.GroupStore
import io.galrano.models.GroupMembership

internal class ArchivingUpdateTask(
    private val client: GlyphClient,
    private val membership: GroupMembership
) {
    suspend operator fun invoke() {
        (client.store as GroupStore).runInTransaction(
            membership.groupID,
            ArchivingTransaction(membership.archiving)
        )
    }
}
