/*
 * Passes a received message frame, together with the group service, to the repository's
 * member-removal processing.
 */
package app.group

import io.galrano.models.MessageFrame
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.handleFrameJob(
    group: GroupService,
    message: MessageFrame
) {
    group.repository.processRemoveMember(message, group)
}
