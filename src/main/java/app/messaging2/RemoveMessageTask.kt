/*
 * Decodes the bytes as AccountRequest whatever their msgtype and hands the result to
 * dispatchMessage with the frame, tree, sender id and scope unchanged.
 */
package app.messaging2

import app.group.EncodingService
import app.group.RatchetTree
import io.galrano.models.MessageFrame
import kotlinx.coroutines.CoroutineScope
import messaging.models.AccountRequest

/**
 * Processes a remove message entry.
 */
suspend fun removeMessageTask(bson: ByteArray, service: MessageService,frame: MessageFrame, tree: RatchetTree, senderUserId: String,scope: CoroutineScope) {
    val msg = EncodingService.getInstance().decodeBsonBytes(bson, AccountRequest::class.java) as AccountRequest
    service.dispatchMessage(msg, frame, tree, senderUserId, scope)
}
