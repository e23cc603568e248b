/*
 * Looks up one message by the thread id in the client's store2, cast to MessageStore; the result
 * is nullable.
 */
package app.messages

import messaging.models.MessageData
import app.messaging2.MessageStore
import app.messaging.sync.GlyphMessageClient

suspend fun fetchThread(service: GlyphMessageClient, threadId: String): MessageData? {
    return (service.store2 as MessageStore).getMessageById(threadId)
}
