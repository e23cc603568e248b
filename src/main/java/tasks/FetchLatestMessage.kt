/*
 * Looks up one message by thread ID, and returns null without querying the store when the ID is
 * null.
 */
package tasks

import app.messaging2.MessageStore
import messaging.models.MessageData

class FetchLatestMessage(
    private val repository: MessageStore,
    private val threadID: String?,
) {
    suspend operator fun invoke(): MessageData? {
        return threadID?.let { repository.getMessageById(it) }
    }
}
