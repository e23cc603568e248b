package app.glyph.client

import app.glyph.sync.GlyphClient
import app.groups.setDirectMessageName
import app.messaging.sync.GlyphMessageClient
import io.galrano.models.GroupMembership

/**
 * Refreshes a direct message's membership whose group name is empty (the server keeps no name for
 * a DM): named after its other participants, in the membership and the stored group.
 */
class MembershipRefresh(private val client: GlyphClient, private val membership: GroupMembership) {
    /**
     * The client must be a GlyphMessageClient. Any other GlyphClient makes this cast throw
     * ClassCastException.
     */
    suspend operator fun invoke() = (client as GlyphMessageClient).setDirectMessageName(membership)
}
