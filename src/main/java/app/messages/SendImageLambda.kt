/*
 * Passes a picked image URI to the ChatInputFragment hosted in the thread screen's secondary
 * container, through its insertImage.
 */
package app.messages

import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import io.galrano.app.ChatInputFragment
import io.galrano.app.ui.messages.ThreadFragment

class SendImageLambda(private val fragment: ThreadFragment, private val imageUri: Uri) {
    suspend operator fun invoke() {
        try {
            // Forward the image URI to the ChatInputFragment
            val inputFragment = (fragment.binding.secondary as FragmentContainerView).getFragment<Fragment>()
            (inputFragment as ChatInputFragment).insertImage(imageUri)

        } catch (e: Exception) {
            Log.e(fragment.logTag, "Error sending image: " + e.stackTraceToString())
            Toast.makeText(fragment.context, "Error sending image: " + e.message, Toast.LENGTH_LONG).show()
        }
    }
}
