/*
 * Fetches a group's payload by id from the client's api and returns it untyped.
 */
package app.groups

import app.messaging.sync.GlyphMessageClient

private class GroupPayloadFetcher(
    val client: GlyphMessageClient,
    val groupId: String,
) {
    suspend operator fun invoke(): Any? {
        return client.api.fetchPayload(groupId)
    }
}
