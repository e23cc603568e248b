/*
 * Fetches each device listed across the memberships concurrently and returns the results in
 * membership order. A device listed twice is fetched twice. If the current device id appears in no
 * membership, one extra PendingStateCoroutine task is added last.
 */
package app.group

import io.galrano.models.Device
import io.galrano.models.GroupMembership
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

suspend fun collectDeviceStates(
    groupStates: Array<GroupMembership>,
    groupService: GroupService
): MutableList<Device> = coroutineScope {
    val deferredStates = mutableListOf<Deferred<Device?>>()

    var addPending = true
    for (group in groupStates) {
        for (device in group.devices) {
            // One match anywhere is enough to drop the extra task, but the loop still fetches
            // every remaining device.
            if (device._id == groupService.currentDeviceId) addPending=false
            deferredStates.add(async {
                groupService.client.getDevice(device._id)
            })
        }
    }

    // this device was not among the memberships
    if (addPending) {
        @Suppress("UNCHECKED_CAST")
        deferredStates.add(async(block = PendingStateCoroutine(groupService, null) as suspend CoroutineScope.() -> Device?))
    }

    deferredStates.awaitAll() as MutableList<Device>
}
