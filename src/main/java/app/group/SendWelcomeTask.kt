package app.group

import kotlinx.coroutines.CoroutineScope

/**
 * Sends each welcome frame that the DeviceIterator builds straight to its device.
 */
class SendWelcomeTask(
    private val service: GroupService,
    private val tree: RatchetTree,
    private val welcomes: DeviceIterator
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Sends one frame at a time in iteration order; a failing send stops the remaining
        // welcomes.
        for ((device, frame) in welcomes) {
            service.client.sendMessage(tree.accountId, tree.groupId, device._id, frame)
        }
    }
}
