/*
 * Sends a payload to a group. It checks both IDs and loads the stored ratchet tree. For dropbox
 * groups it first catches the tree's message counter up with the server, then queues the actual
 * send on the group's dispatcher.
 */
package app.group

import io.galrano.models.GlyphException
import io.galrano.models.GroupSubmissionType
import io.galrano.models.MessageFrameType
import kotlinx.coroutines.CoroutineScope
import java.time.Instant

class GroupMessageSender(
    private val frameType: MessageFrameType,
    private val service: GroupService,
    private val accountId: String,
    private val groupId: String,
    private val payload: ByteArray,
    private val recipients: Array<out String>,
) {
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        if (accountId == "" || groupId == "") {
            throw GlyphException("Missing account or group ID when sending message")
        }
        val serverStore: GroupStore = service.server as GroupStore
        val state: RatchetTree = serverStore.loadGroup(groupId)
            ?: throw GlyphException("Encryption Info For Group Not Found")

        // The counter only moves forward. With local 5 and remote 7, the tree becomes 7 and is
        // saved. With remote 3, it stays 5 and nothing is written.
        if (state.submissiontype == GroupSubmissionType.dropbox) {
            val remote = service.client.getGroup(accountId, groupId)
            if (remote != null && remote.msgCounter > state.msgCounter) {
                state.msgCounter = remote.msgCounter
                serverStore.saveGroup(state)
            }
        }
        val queue: GroupDispatcher = service.getDispatcher(groupId)
        val status = service.getGroupStatus(state, queue)
        // The status pair holds the load as any Number, converted to Float, and the flag that
        // makes FrameSender reload the tree.
        val load: Float = (status.first as Number).toFloat()
        val encrypt: Boolean = status.second as Boolean
        // The queued callback performs the send, and its awaited result is what this method
        // returns.
        return queue.enqueue(
            e = TimedValue(load, null, Instant.now()),
            scope = scope,
            callback = { FrameSender(encrypt, state, service, groupId, payload, recipients, frameType).invoke() },
        ).await()
    }
}
