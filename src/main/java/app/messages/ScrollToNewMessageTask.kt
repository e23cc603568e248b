package app.messages

import android.util.Log
import io.galrano.app.ui.messages.ThreadFragment
import messaging.models.MessageData

/**
 * Adds an incoming message to the thread view model and notifies the adapter of the insert; only
 * direct-message threads also scroll to it.
 */
suspend fun scrollToNewMessage(messages: ThreadViewModel, message: MessageData, fragment: ThreadFragment) {

    try {
        val pos = messages.addMessage(message)
        // A negative position from addMessage skips every view update.
        if (pos >= 0) {
            fragment.msgRecyclerView.let { rv ->
                rv.adapter?.notifyItemInserted(pos)
                if (fragment.isDM) rv.scrollToPosition(pos)
            }
        }
    } catch (ex: Exception) {
        Log.e(fragment.logTag, "Error adding new msg: ${ex.stackTraceToString()}")
    }
}
