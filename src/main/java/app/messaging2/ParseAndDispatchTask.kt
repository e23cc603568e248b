package app.messaging2

import app.group.EncodingService
import app.group.GroupMember
import io.galrano.models.MessageFrame
import kotlinx.coroutines.CoroutineScope
import messaging.models.AccountRequest
import messaging.models.GenericMessageData
import messaging.models.MessageData
import messaging.models.MessagePayload
import messaging.models.ReactionData

/**
 * Parses raw BSON and dispatches to the proper MessageService handler.
 */
suspend fun parseAndDispatchTask(bson: ByteArray, service: MessageService,frame: MessageFrame, rosterEntry: GroupMember, transaction: String,scope: CoroutineScope) {
  val api = EncodingService.DEFAULT_LIMIT
        api.initialize()
    // The decoder is initialized before parsing, as in parseMessageTask.
    val doc = EncodingService.parseBson(bson)

    // Documents without msgtype are logged and skipped.
    if (!doc.fields.containsKey("msgtype")) {
        println("missing msgtype in bson doc")
        return
    }

    val typeValue = doc.msgTypeValue()
    println("parsing msgtype: $typeValue")
    // "content" and "readg" both decode as MessageData
    val dataClass: Class<out MessagePayload> = when (typeValue.msgType) {
        "content", "readg" -> MessageData::class.java
        "remmsg", "remrpy" -> AccountRequest::class.java
        "react" -> ReactionData::class.java
        else -> GenericMessageData::class.java
    }

    // Type checks and handler choice are left to dispatchMessage.
    val msg = api.initialize().decodeBsonDocument(doc, dataClass)
    service.dispatchMessage(msg, frame, rosterEntry, transaction, scope)
}
