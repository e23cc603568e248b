/*
 * Copies a membership's submission type into the local group store through a transaction; a null
 * submission type throws before the transaction starts.
 */
package app.groups

import app.glyph.client.SubmissionTypeTransaction
import app.glyph.sync.GlyphClient
import app.group.GroupStore
import io.galrano.models.GroupMembership

internal class SubmissionTypeUpdateTask(
    private val client: GlyphClient,
    private val membership: GroupMembership
) {
    suspend operator fun invoke() {
        (client.store as GroupStore).runInTransaction(
            membership.groupID,
            SubmissionTypeTransaction(membership.submissiontype!!)
        )
    }
}
