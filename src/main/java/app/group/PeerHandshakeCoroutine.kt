/*
 * Passes the group to the service's member query, which must be a DefaultMemberQuery or the cast
 * throws.
 */
package app.group

import kotlinx.coroutines.CoroutineScope

class PeerHandshakeCoroutine(
    private val service: GroupService,
    private val group: GroupData
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        (service.memberQuery as DefaultMemberQuery).update(group)
    }
}
