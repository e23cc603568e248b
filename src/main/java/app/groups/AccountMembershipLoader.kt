/*
 * Loads the account's locally stored ratchet trees and per-group read states, running the loader
 * inside its own coroutine scope so that it has finished before the pair is returned.
 */
package app.groups

import app.db.model.GroupReadState
import app.glyph.sync.GlyphClient
import app.messaging.sync.GlyphMessageClient
import app.messaging.sync.loadGroupStatesCoroutine
import kotlinx.coroutines.coroutineScope
import app.group.RatchetTree
import io.galrano.models.Membership

internal class AccountMembershipLoader(
    private val client: GlyphClient,
    private val membership: Membership
) {
    suspend operator fun invoke(): Pair<List<RatchetTree>, Map<String, GroupReadState>> =
        coroutineScope { (client as GlyphMessageClient).loadGroupStatesCoroutine(this, membership.accountID) }
}
