package app.messaging2

import io.galrano.models.GlyphException
import messaging.models.AccountRequest

/**
 * Removes only the frame replies stored under the request's removed message ID (msgId).
 */
@Throws(GlyphException::class)
suspend fun MessageService.deleteFrameRepliesOp(request: AccountRequest) {
  (store as MessageStore).deleteFrameReplies(request.msgId)
}
