package app.messages

import messaging.models.MessageData
import app.messaging2.MessageStore
import app.messaging.sync.GlyphMessageClient as MessagingService

suspend fun fetchThread(service: MessagingService, threadId: String): MessageData? {
    // Throws ClassCastException if store2 is not a MessageStore.
    return (service.store2 as MessageStore).getMessageById(threadId)
}
