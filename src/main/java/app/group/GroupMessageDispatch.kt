/*
 * Runs a GroupMessageSender in its own coroutineScope. The call therefore returns only after every
 * child coroutine it starts has finished, and any failure in them reaches the caller.
 */
package app.group

import io.galrano.models.MessageFrameType
import kotlinx.coroutines.coroutineScope

class GroupMessageDispatch(
    private val frameType: MessageFrameType,
    private val service: GroupService,
    private val accountId: String,
    private val groupId: String,
    private val payload: ByteArray,
    private val recipients: Array<out String>,
) {
    suspend operator fun invoke(): Any? {
        return coroutineScope {
            GroupMessageSender(frameType, service, accountId, groupId, payload, recipients).invoke(this)
        }
    }
}
