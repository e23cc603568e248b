/*
 * Sends the typed content and attachment IDs through the fragment's delegate, and clears the input
 * only if that call does not throw. With no delegate the send is skipped but the content is still
 * cleared. setFinishedSend runs in every case, failure included.
 */
package tasks

import android.util.Log
import io.galrano.app.ChatInputFragment

class SendMessage(
    private val fragment: ChatInputFragment,
    private val content: String,
    private val attachmentIDs: Array<String>,
) {
    suspend operator fun invoke() {
        try {
            fragment.getDelegate()?.sendMessage(
                content = content,
                attachmentIDs = attachmentIDs,
            )
            fragment.clearContent()
        } catch (e: Exception) {
            Log.e("ChatInputFragment", "failed sending message")
        }
        fragment.setFinishedSend()
    }
}
