/*
 * Decodes the payload straight into AccountRequest without checking msgtype, logs its messageId
 * and msgId at info level, and passes it to dispatchMessage, which chooses the handler.
 */
package app.messaging2

import app.group.EncodingService
import app.group.RatchetTree
import io.galrano.models.MessageFrame
import kotlinx.coroutines.CoroutineScope
import messaging.models.AccountRequest

/**
 * Decodes remove-message data, logs it and dispatches it.
 */
suspend fun removeMessageLogTask(bson: ByteArray, service: MessageService,frame: MessageFrame, tree: RatchetTree, senderUserId: String,scope: CoroutineScope) {
    val msg = EncodingService.getInstance().decodeBsonBytes(bson, AccountRequest::class.java) as AccountRequest
    service.logger.info("MessageService.onRemoveMessage ${msg.messageId} ${msg.msgId}")

    service.dispatchMessage(msg, frame, tree, senderUserId, scope)
}
