package app.group

import io.galrano.models.RatchetTreeNode

suspend fun GroupService.removeGroupMember(accountId: String, groupId: String, treeMember: RatchetTreeNode) {
    try {
        // A null currentDeviceId is sent as an empty string; null node ids throw, and any failure
        // is logged below and passed on to the caller.
        client.removeMemberDevice(accountId, groupId, treeMember.userID!!, treeMember.deviceID!!, currentDeviceId ?: "")

    } catch (e: Exception) {
        println("Error removing group device: $e")
        throw e
    }
}
