/*
 * Fetches the account's group memberships from the auth API, throwing a null-pointer exception if
 * the call returns null.
 */
package app.groups

import app.glyph.sync.GlyphClient
import io.galrano.models.GroupMembership
import io.galrano.models.Membership

internal class AccountFetchTask(
    private val client: GlyphClient,
    private val membership: Membership
) {
    suspend operator fun invoke(): Array<GroupMembership> =
        client.authApi.listGroupMemberships(membership.accountID)!!
}
