package app.group

import io.galrano.models.Device
import io.galrano.models.RatchetTreeNode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

// WHAT: Orchestrates group membership changes and state persistence in one step.
// HOW:  Removes devices and members in parallel, rewelcomes, then saves and publishes in parallel.
suspend fun GroupService.syncGroupMembers(
    scope: CoroutineScope,
    removedDevices: List<Device>,
    removedMembers: List<RatchetTreeNode>,
    uState: RatchetTree,
    ratchetTree: RatchetTree,
    anyKeys: List<Any?>,
    groupID: String,
    ownerID: String?
) {
    // All removals must finish before rewelcome, so the rebuilt tree excludes removed devices and
    // members.
    val removeJobs = mutableListOf<Deferred<Any?>>()
    removedDevices.forEach {
        removeJobs.add(scope.async { removeGroupDevice(server, it, uState, groupID) })
    }
    removedMembers.forEach {
        // Nodes lacking a userID or deviceID are skipped, since removal needs both.
        if (it.userID != null && it.deviceID != null) {
            removeJobs.add(scope.async { removeGroupMember(server, groupID, ownerID, it) })
        }
    }
    // awaitAll rethrows the first failure, so rewelcome and saving never run after a failed
    // removal.
    removeJobs.awaitAll()
    val uRatchetTree = repository.rewelcomeDevices(
        uState,
        ratchetTree,
        anyKeys,
        repository.groupService
    )
    // persist uRatchetTree on server
    val saveJob = scope.async { publishGroupState(uRatchetTree) }
    // Both writes use the same rewelcomed tree, so they may run concurrently; both are awaited
    // before returning.
    val publishJob = scope.async { saveGroupSnapshot(uRatchetTree) }
    saveJob.await()
    publishJob.await()
}
