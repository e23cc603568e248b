/*
 * Deletes the stored read state of the membership's group, reaching the store by casting the
 * client to GlyphMessageClient.
 */
package app.groups

import app.glyph.sync.GlyphClient
import io.galrano.models.GroupMembership

class FetchGroupMembersJob(
    private val repository: GlyphClient,
    private val membership: GroupMembership,
) {
    suspend operator fun invoke() {
        val groupID = membership.groupID
        (repository as app.messaging.sync.GlyphMessageClient).store2.deleteGroupReadState(groupID)
    }
}
