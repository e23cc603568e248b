/*
 * Sends one data message on a group's ratchet tree and keeps the tree the send returns. The result
 * pair's first part is the updated tree, which is saved to the server store. Its second part is
 * the frame, which is passed with the payload to onEncryptedWelcome.
 */
package app.group

import io.galrano.models.MessageFrameType

class FrameSender(
    private val encrypt: Boolean,
    private val tree: RatchetTree,
    private val service: GroupService,
    private val groupId: String,
    private val payload: ByteArray,
    private val recipients: Array<out String>,
    private val frameType: MessageFrameType,
) {
    suspend operator fun invoke() {
        var current: RatchetTree = tree
        if (encrypt) {
            // With encryption on, the tree given to the constructor is ignored in favour of the
            // one the service holds for groupId.
            current = service.getRatchetTree(groupId)
        }
        val result = service.repository.sendDataMessage(
            current,
            payload,
            arrayOf(*recipients),
            frameType,
            service.repository.delegate,
        )
        val updated = result.first
        val store: GroupStore = service.server as GroupStore
        store.saveGroup(updated)
        service.onEncryptedWelcome(
            payload = payload,
            userId = service.userIdOrEmpty,
            deviceId = service.deviceIdOrEmpty,
            frame = result.second,
            treebkem = updated,
        )
    }
}
