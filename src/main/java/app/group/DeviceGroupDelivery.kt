/*
 * Joins a device to a group and puts the resulting ratchet tree into use. Membership is recorded
 * first. The tree then comes from an external join and is optionally acknowledged. A key refresh
 * and a member sync run together on it, and only after that is each handler initialised.
 */
package app.group

import io.galrano.models.Device
import io.galrano.models.Group
import io.galrano.models.GroupMembership
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class DeviceGroupDelivery(
    private val service: GroupService,
    private val device: Device,
    private val group: Group,
    private val groupId: String,
    private val membership: GroupMembership?,
    private val persist: Boolean,
    private val accountId: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The flag tells addMemberToGroup whether an existing membership was supplied.
        service.addMemberToGroup(device, group, groupId, membership != null)
        val joined = service.repository.externalJoin(group, device, service.repository.delegate)
        if (persist) {
            // Runs only when persist is set, and uses the counter of the freshly joined tree.
            service.client.ackMessage(accountId, groupId, service.deviceIdOrEmpty, joined.msgCounter)
        }
        val asyncKey = scope.async { GroupKeyRefresh(service, joined).invoke(scope) }
        val asyncSync = scope.async { GroupMemberSync(service, joined).invoke(scope) }
        // Both are awaited before the handlers run. A failure in either is rethrown here, and the
        // handlers are skipped.
        asyncKey.await()
        asyncSync.await()
        for (h in service.handlers) h.initGroupState(joined)
    }
}
