package app.group

import io.galrano.models.Device
import io.galrano.models.RatchetTreeNode
import java.time.Instant
import kotlinx.coroutines.coroutineScope

// WHAT: Enqueues a group membership sync job on the update handler and waits for its result.
// HOW:  The job is tagged with the state's message counter and the current time.
suspend fun GroupService.scheduleGroupUpdate(
    updateWaiter: GroupHandler,
    uState: RatchetTree,
    removedDevices: List<Device>,
    removedMembers: List<RatchetTreeNode>,
    ratchetTree: RatchetTree,
    anyKeys: List<Any?>,
    groupID: String,
    ownerID: String?
): Any? = coroutineScope {
    // The counter, as a float, tags the job so the handler can order updates by state version.
    val uWaiter = updateWaiter.enqueue(
        QueuedUpdate(uState.msgCounter.toFloat(), null, Instant.now()),
        this
    ) {
        syncGroupMembers(
            this@coroutineScope,
            removedDevices,
            removedMembers,
            uState,
            ratchetTree,
            anyKeys,
            groupID,
            ownerID
        )
    }
    // Waits on the enqueued job, so the returned value is the sync result and any sync failure
    // surfaces here.
    uWaiter.await()
}
