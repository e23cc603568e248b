package app.group

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun GroupService.fetchGroupState(
    accountId: String,
    deviceId: String
): Triple<Protocol, String, GroupState> = coroutineScope {
    // run the three lookups concurrently, then await them in order
    val forwardProtocolAsync = async { forwardPair(this@fetchGroupState, accountId, deviceId) }
    val groupDeviceIdAsync = async { forwardString(this@fetchGroupState, deviceId) }
    val groupStateAsync = async { forwardOtherPair(this@fetchGroupState, accountId, deviceId) }

    val forwardProtocol= forwardProtocolAsync.await()
    val groupDeviceId  = groupDeviceIdAsync.await()
    val groupState     = groupStateAsync.await()

    Triple(forwardProtocol, groupDeviceId, groupState)
}
