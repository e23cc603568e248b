/*
 * Runs a MembershipRefresh for one membership with the given client and returns its result.
 */
package app.groups

import app.glyph.client.MembershipRefresh
import app.glyph.sync.GlyphClient
import io.galrano.models.GroupMembership

internal class GroupsRefreshTask(
    private val client: GlyphClient,
    private val membership: GroupMembership
) {
    suspend operator fun invoke() = MembershipRefresh(client, membership)()
}
