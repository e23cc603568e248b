package app.groups

import app.glyph.sync.GlyphClient
import io.galrano.models.GroupMembership

class FetchGroupMembersJob(
    private val repository: GlyphClient,
    private val membership: GroupMembership,
) {
    suspend fun run() {
        val groupID = membership.groupID
        // Clears the stored read state for this membership's group.
        repository.store2.deleteGroupReadState(groupID)
    }
}
