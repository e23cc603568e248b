/*
 * Checks one ratchet-tree member's device and either removes it from the group, returning null, or
 * returns it; the shared flag forces removal.
 */
package app.group

import io.galrano.models.Device
import io.galrano.models.RatchetTreeNode
import kotlin.jvm.internal.Ref

private suspend fun removeDeviceJob(
    group: GroupService,
    it: RatchetTreeNode,
    context: Ref.BooleanRef,
    state: RatchetTree
): Device? {
    try {
        val client = group.client
        val device = client.getDevice(it.deviceID!!)
        // A null device is not counted as dead, so without the flag the null is simply returned.
        val toRemove = device?.isDead == true || context.element
        if (toRemove) {
            val accountID = state.accountId
            val groupID = state.groupId
            val removalDevice = it.deviceID!!
            val removerDevice = group.deviceIdOrEmpty
            client.removeMemberDevice(accountID, groupID, it.userID!!, removalDevice, removerDevice)
            return null
        }
        return device
    } catch (ex: Exception) {
        println("failed fetching or removing device: " + it.deviceID + " " + ex)
        return null
    }
}
