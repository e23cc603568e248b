/*
 * Passes a picked image URI to insertImage on the ChatInputFragment hosted in the group fragment's
 * container. Nothing is sent from here. A failure is logged and shown as a long toast that carries
 * the exception message.
 */
package app.messages

import android.net.Uri
import android.util.Log
import android.widget.Toast
import io.galrano.app.ChatInputFragment
import io.galrano.app.ui.messages.GroupFragment
import util.toLogString

class ImageSender(
    private val groupFragment: GroupFragment,
    private val uri: Uri,
) {
    suspend fun run() {
        try {
            val chatInput =
                groupFragment.binding.fragmentContainer.getFragment<ChatInputFragment>()
            chatInput.insertImage(uri)
        } catch (e: Exception) {
            Log.e(groupFragment.TAG, "Error sending image: ${e.toLogString()}")
            Toast.makeText(
                groupFragment.context,
                "Error sending image: ${e.message}",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
