/*
 * Decodes an incoming BSON payload and routes it to one of five MessageService handlers. The
 * msgtype string picks the class to decode into, and the decoded message's own msgType then picks
 * the handler, so the two must agree. Each typed branch checks the runtime class and throws
 * GlyphException on a mismatch. Only the read branch accepts the message without a class check.
 */
package app.messaging2

import app.group.EncodingService
import app.group.RatchetTree
import io.galrano.models.GlyphException
import io.galrano.models.MessageFrame
import kotlinx.coroutines.CoroutineScope
import org.bson.RawBsonDocument
import messaging.models.AccountRequest
import messaging.models.MessageData
import messaging.models.Message2
import messaging.models.MessageData2
import messaging.models.MessageType
import messaging.models.ReactionMessage

/**
 * Decodes the BSON payload of an incoming frame by its msgtype and hands it
 * to the matching MessageService handler.
 */
suspend fun parseMessageTask(
    bson: ByteArray,
    service: MessageService,
    frame: MessageFrame,
    tree: RatchetTree,
    accountId: String,
    scope: CoroutineScope,
) {
    val api = EncodingService.getInstance()
   val doc = RawBsonDocument(bson)

    // A missing msgtype ends the parse with only a print. A msgtype that is present but is not a
    // BSON string makes getString throw instead.
    if (!doc.containsKey("msgtype")) {
        println("missing msgtype in bson doc")
        return
    }

    val typeValue = doc.getString("msgtype").value
    println("parsing msgtype: $typeValue")
    // "content" and "readg" both decode as MessageData; the decoded type picks the handler
    val dataClass: Class<out Message2> =
        when (typeValue) {
            "content", "readg" -> MessageData::class.java
            "remmsg", "remrpy" -> AccountRequest::class.java
            "react" -> ReactionMessage::class.java
            else -> MessageData2::class.java
        }
    // Unknown msgtypes decode as MessageData2 and reach the else branch, where the
    // MessageData check throws.
    val message = api.decodeBsonDocument(doc, dataClass) as Message2

    // Routing uses the decoded msgType, not the msgtype string, so "remmsg" and "remrpy", which
    // both decode as AccountRequest, are told apart only here.
    when (message.msgType) {

        // Read receipts pass through as Message2 with no cast, so any class chosen during decoding
        // is accepted.
        MessageType.read -> {
            service.processReadReceipt(
                frame,
                message,
                accountId, scope
            )
        }

        MessageType.reaction -> {
            if (message !is ReactionMessage) {
                throw GlyphException("Failed casting MessageData to reaction message")
            }
            service.processReactionMessage(message, frame)
        }

        MessageType.removeMessage -> {
            if (message !is AccountRequest) {
                throw GlyphException("Failed casting MessageData to remove message data")
            }
            service.processRemoveMsgMessage(
                message,
                frame,
                scope
            )
        }

        MessageType.removeReply -> {
            if (message !is AccountRequest) {
                throw GlyphException("Failed casting MessageData to remove message data")
            }
            service.processRemoveReply(message, frame)
        }

        else -> {
            // Every other msgType, listed or not, must have decoded as MessageData to reach
            // processContentMessage, and each call made here passes a fixed false.
            if (message !is MessageData) {
                throw GlyphException("Failed casting MessageData to message")
            }
            service.processContentMessage(
                tree, frame, message, accountId, false, scope
            )
        }
    }
}
