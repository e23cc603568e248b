/*
 * Turns a raw BSON payload into a typed message and hands it to the service's single dispatch
 * entry point. Choosing the handler is left to dispatchMessage. The msgtype field alone picks the
 * decode class, and the frame, tree, sender id and scope pass through untouched.
 */
package app.messaging2

import app.group.EncodingService
import app.group.RatchetTree
import io.galrano.models.MessageFrame
import kotlinx.coroutines.CoroutineScope
import org.bson.RawBsonDocument
import messaging.models.AccountRequest
import messaging.models.MessageData
import messaging.models.Message2
import messaging.models.MessageData2
import messaging.models.ReactionMessage

/**
 * Parses raw BSON and dispatches to the proper MessageService handler.
 */
suspend fun parseAndDispatchTask(bson: ByteArray, service: MessageService,frame: MessageFrame, tree: RatchetTree, senderUserId: String,scope: CoroutineScope) {
  val api = EncodingService.getInstance()
    val doc = RawBsonDocument(bson)

    // A payload without msgtype is dropped after a print and throws nothing, so the caller cannot
    // tell it was skipped.
    if (!doc.containsKey("msgtype")) {
        println("missing msgtype in bson doc")
        return
    }

    val typeValue = doc.getString("msgtype").value
    println("parsing msgtype: $typeValue")
    // "content" and "readg" both decode as MessageData
    val dataClass: Class<out Message2> = when (typeValue) {
        "content", "readg" -> MessageData::class.java
        "remmsg", "remrpy" -> AccountRequest::class.java
        "react" -> ReactionMessage::class.java
        else -> MessageData2::class.java
    }

    val msg = api.decodeBsonDocument(doc, dataClass) as Message2
    service.dispatchMessage(msg, frame, tree, senderUserId, scope)
}
