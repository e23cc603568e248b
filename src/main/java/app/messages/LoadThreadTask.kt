/*
 * Loads a thread's messages into the view model, binds them to the fragment's recycler through a
 * ThreadMessageAdapter, then decides whether the tertiary section stays shown. Any failure along
 * the way is caught and logged with the thread id.
 */
package app.messages

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import io.galrano.app.ui.messages.ThreadFragment
import messaging.models.ContentType

suspend fun loadThread(messages: ThreadViewModel, fragment: ThreadFragment, view: View) {

    try {
        messages.loadMessages(fragment.threadID, scope = fragment.lifecycleScope)

        fragment.msgRecyclerView.let { rv ->
            rv.layoutManager = LinearLayoutManager(rv.context)
            // header is asserted non-null, so loadMessages must have set it; a null header throws
            // and ends in the catch below.
            rv.adapter = ThreadMessageAdapter(
                messages.header!!, messages.messages, fragment, view.context, messages.timeZone, fragment.lifecycleScope
            )
        }

        if (messages.messages.isEmpty()) {
            (fragment.binding.tertiary as LinearLayout).visibility = View.GONE
        } else {
            // Scanning stops at the first MessageViewModel with html content and returns before
            // the hide below runs.
            for (message in messages.messages) {
                // An html header keeps the section visible
                if (message is MessageViewModel && message.message.contentType == ContentType.html) {
                    return
                }
            }
            (fragment.binding.tertiary as LinearLayout).visibility = View.GONE
        }
    } catch (ex: Exception) {
        Log.e(fragment.logTag, "Error loading thread: ${fragment.threadID} ${ex.stackTraceToString()}")
    }
}
