/*
 * Runs three lookups for one account and device and returns a group, a ratchet tree and a
 * membership array as one Triple. Only the tree is non-nullable.
 */
package app.group

import io.galrano.models.Group
import io.galrano.models.GroupMembership
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun GroupService.fetchGroupState(
    accountId: String,
    deviceId: String
): Triple<Group?, RatchetTree, Array<GroupMembership>?> = coroutineScope {
    // run the three lookups concurrently, then await them in order
    val forwardProtocolAsync = async { ForwardPairCoroutine(this@fetchGroupState, accountId, deviceId).invoke() as Group? }
    val groupDeviceIdAsync = async { ForwardStringCoroutine(this@fetchGroupState, deviceId).invoke() as RatchetTree }
    val groupStateAsync = async { ForwardOtherPairCoroutine(this@fetchGroupState, accountId, deviceId).invoke() as Array<GroupMembership>? }

    val forwardProtocol= forwardProtocolAsync.await()
    val groupDeviceId  = groupDeviceIdAsync.await()
    val groupState     = groupStateAsync.await()

    // Because all three share one coroutineScope, a failure in any lookup cancels the others
    // before this line is reached.
    Triple(forwardProtocol, groupDeviceId, groupState)
}
