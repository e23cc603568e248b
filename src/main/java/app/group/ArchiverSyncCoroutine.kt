/*
 * Enables archiving for a group, adds the archiver device to its membership, then runs key
 * distribution and a settings update side by side. The group is held in a shared Ref, so each step
 * writes its new state to group.element, where later steps and the caller read it. The result is
 * the settings update's, returned only after key distribution has also finished.
 */
package app.group

import io.galrano.models.Device
import io.galrano.models.GlyphException
import io.galrano.models.GroupPKI
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class ArchiverSyncCoroutine(
    private val service: GroupService,
    private val groupId: String,
    private val userId: String,
    private val group: Ref.ObjectRef<GroupData>,
    private val scope: CoroutineScope,
    private val reload: Boolean
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        if (reload) {
            group.element = service.loadGroup(groupId)
        }
        // A negative index picks the add path below; zero or more rebuilds the whole device list.
        val index = group.element.indexOfDevice(groupId)

        val archiverDevice = service.persistence.fetchArchiver(userId, groupId, group.element.pki)
            ?: throw GlyphException("Failed getting archiver information")

        val current = group.element
        current.archiverEnabled = true
        if (index < 0) {
            // Not yet in the group: add the archiver device alone
            val protocol = service.protocol
            group.element = protocol.addDevices(current, listOf(archiverDevice), protocol.keyStore)
        } else {
            // Already in the group: rebuild the device list from the ratchet tree
            val devices = mutableListOf(archiverDevice)
            for (node in group.element.ratchetTree) {
                // Nodes missing a device or user ID are skipped, as is the node whose device ID
                // equals groupId; the archiver device stays first.
                if (node.deviceID != null && node.userID != null && node.deviceID != groupId) {
                    val nodeDeviceId = node.deviceID!!
                    val nodeUserId = node.userID!!
                    // Under crystals PKI the node key fills the crystals slot and publicKey is
                    // null; under any other PKI it is the reverse.
                    val publicKey = if (group.element.pki == GroupPKI.crystals) null else node.publicKey
                    val crystalsKey = if (group.element.pki == GroupPKI.crystals) node.publicKey else null
                    val verifyKey = node.verifyKey
                    devices.add(Device(nodeDeviceId, nodeUserId, publicKey, crystalsKey, verifyKey))
                }
            }
            val protocol = service.protocol
            group.element = protocol.replaceDevices(group.element, null, devices, protocol.keyStore)
        }

        // Both jobs start before either is awaited, so they run concurrently.
        val keyDistribution = scope.async(block = KeyDistribution(service, group))
        val settingsUpdate = scope.async(block = GroupUpdateCoroutine(service, userId, groupId))
        keyDistribution.await()
        return settingsUpdate.await()
    }
}
