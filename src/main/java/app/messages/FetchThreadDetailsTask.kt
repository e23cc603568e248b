/*
 * Returns the reply messages of one thread, read from the client's store2 cast to MessageStore.
 */
package app.messages

import messaging.models.MessageData
import app.messaging2.MessageStore
import app.messaging.sync.GlyphMessageClient

suspend fun fetchThreadDetails(service: GlyphMessageClient, threadId: String): List<MessageData> {
    return (service.store2 as MessageStore).getRepliesForThread(threadId)
}
