/*
 * Loads up to 100 messages for a group into the view model, marks the list loaded and refreshes
 * the whole adapter. If no HTML message is present, the group screen is told at once that
 * rendering is done; otherwise this function does not send that signal. Failures are logged and
 * shown as a long toast.
 */
package app.messages

import android.util.Log
import android.widget.Toast
import io.galrano.app.ui.messages.GroupFragment
import io.galrano.app.ui.messages.MessageListFragment
import messaging.models.ContentType

internal suspend fun MessageListFragment.loadMessagesContinuation(
    model: MessageListViewModel,
    groupId: String,
) {
    try {
        model.loadMessages(groupId, 100)
        Log.i(TAG,"MessageListFragment.loadMessages() loaded msgs grp: $groupId")
        this.loadState = LoadState.Loaded
        // This stays true only if no MessageViewModel item carries HTML content, and the loop
        // stops at the first HTML message.
        var loadAllMessages = true
        for (item in model.messageItems) {
            if (item is MessageViewModel) {
                if (item.message.contentType == ContentType.html) {
                    loadAllMessages = false
                    break
                }
            }
        }
        if (model.messageItems.isEmpty() || loadAllMessages) {
            // Notify this fragment is done:
            val fragment = this.navigationListener
            // The cast assumes the navigation listener is a GroupFragment; any other type throws
            // and lands in the catch below, skipping the adapter refresh.
            if (fragment != null) {
                (fragment as GroupFragment).onRenderFinished()
            }
        }
        Log.i(
            TAG,
            "loadMessages() notifying data set changed, ${this.recyclerView?.adapter == null} count: ${model.messageItems.size}"
        )
        this.recyclerView?.adapter?.notifyDataSetChanged()
    } catch (e: Exception) {
        Log.e(
            TAG,
            "Error loading messages: ${e.stackTraceToString()}"
        )
        Toast.makeText(
            context,
            "Error loading messages: ${e.message}",
            Toast.LENGTH_LONG
        ).show()
    }
}
