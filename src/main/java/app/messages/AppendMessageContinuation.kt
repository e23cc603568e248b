/*
 * Inserts one incoming message into the list view model and tells the adapter which row to redraw,
 * logging any failure instead of rethrowing it.
 */
package app.messages

import android.util.Log
import io.galrano.app.ui.messages.MessageListFragment
import messaging.models.MessageData

internal suspend fun MessageListFragment.appendMessageContinuation(
    model: MessageListViewModel,
    messageData: MessageData,
    sender: MessageData,
) {
    try {
        // A null result means nothing is redrawn. Otherwise, first chooses between an insert and a
        // change notification, and second is the adapter position.
        val pair =
            model.insertMessage(messageData, sender) ?: return
        if (pair.first) {
            this.messageAdapter
                ?.notifyItemInserted(pair.second)
        } else {
            this.messageAdapter
                ?.notifyItemChanged(pair.second)
        }
    } catch (e: Exception) {
        Log.e(
            TAG,
            "Error adding new msg: ${e.stackTraceToString()}"
        )
    }
}
