/*
 * Loads the ratchet tree for the frame's group; service must be a GroupService or the cast throws.
 */
package app.group

import io.galrano.models.MessageFrame

class GroupIdCoroutine(
    private val frame: MessageFrame,
    private val service: ContinuationMarker
) {
    suspend fun invoke(): Any? {
        val groupID: String = frame.groupID
        return (service as GroupService).loadRatchetTree(groupID)
    }
}
