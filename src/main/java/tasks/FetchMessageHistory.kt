/*
 * Loads a thread's replies from the store; a null thread ID gives an empty list instead of a
 * query.
 */
package tasks

import app.messaging2.MessageStore
import messaging.models.MessageData

class FetchMessageHistory(
    private val repository: MessageStore,
    private val threadID: String?,
) {
    suspend operator fun invoke(): List<MessageData> {
        return threadID?.let { repository.getRepliesForThread(it) } ?: emptyList()
    }
}
