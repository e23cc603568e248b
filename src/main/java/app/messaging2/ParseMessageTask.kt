package app.messaging2

import app.group.EncodingService
import app.group.GroupMember
import io.galrano.models.GlyphException
import io.galrano.models.MessageFrame
import kotlinx.coroutines.CoroutineScope
import messaging.models.AccountRequest
import messaging.models.GenericMessageData
import messaging.models.MessageData
import messaging.models.MessagePayload
import messaging.models.MessageType
import messaging.models.ReactionData

/**
 * Decodes the BSON payload of an incoming frame by its msgtype and hands it
 * to the matching MessageService handler.
 */
suspend fun parseMessageTask(
    bson: ByteArray,
    service: MessageService,
    frame: MessageFrame,
    rosterEntry: GroupMember,
    accountId: String,
    scope: CoroutineScope,
) {
    // Initialization runs before parsing so the decoder is ready.
    val api = EncodingService.DEFAULT_LIMIT
    api.initialize()
   val doc = EncodingService.parseBson(bson)

    // A document without msgtype is logged and dropped, not treated as an error.
    if (!doc.fields.containsKey("msgtype")) {
        println("missing msgtype in bson doc")
        return
    }

    val typeValue = doc.msgTypeValue()
    println("parsing msgtype: $typeValue")
    // "content" and "readg" both decode as MessageData; the decoded type picks the handler
    val dataClass: Class<out MessagePayload> =
        when (typeValue.msgType) {
            "content", "readg" -> MessageData::class.java
            "remmsg", "remrpy" -> AccountRequest::class.java
            "react" -> ReactionData::class.java
            else -> GenericMessageData::class.java
        }
    // Unknown msgtypes decode as GenericMessageData and reach the else branch, where the
    // MessageData check throws.
    val message = api.initialize().decodeBsonDocument(doc, dataClass)

    // Dispatch follows the decoded type, not the msgtype string, so both must agree.
    when (message.type) {

        // Read receipts take the decoded payload without a type check.
        MessageType.read -> {
            service.processReadReceipt(
                frame,
                message,
                accountId, scope
            )
        }

        MessageType.react -> {
            // Each branch checks the decoded class before calling its handler; a mismatch throws
            // instead of passing wrong data.
            if (message !is ReactionData) {
                throw GlyphException("Failed casting MessageData to reaction message")
            }
            service.processReactionMessage(message, frame)
        }

        MessageType.remmsg -> {
            if (message !is AccountRequest) {
                throw GlyphException("Failed casting MessageData to remove message data")
            }
            service.processRemoveMsgMessage(
                message,
                frame,
                scope
            )
        }

        MessageType.remrpy -> {
            if (message !is AccountRequest) {
                throw GlyphException("Failed casting MessageData to remove message data")
            }
            service.processRemoveReply(message, frame)
        }

        else -> {
            if (message !is MessageData) {
                throw GlyphException("Failed casting MessageData to message")
            }
            // The false flag is passed for every content message handled here.
            service.processContentMessage(
                rosterEntry, frame, message, accountId, false, scope
            )
        }
    }
}
