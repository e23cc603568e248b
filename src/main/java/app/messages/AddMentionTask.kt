/*
 * Adds the chosen member mention to the thread's ChatInputFragment, then hides the member search
 * container; if adding fails, it logs and returns early, leaving the search container shown.
 */
package app.messages

import android.util.Log
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import io.galrano.app.ChatInputFragment
import io.galrano.app.ui.messages.ThreadFragment
import messaging.models.MemberMention

suspend fun addMention(fragment: ThreadFragment, member: MemberMention) {

    try {
        val f = (fragment.binding.secondary as FragmentContainerView).getFragment<ChatInputFragment>()
        f.addMention(member)
    } catch (e: Exception) {
        Log.e(fragment.logTag, "Error adding mention: ${e.stackTraceToString()}")

        return
    }

    // Hiding has its own try, so a failure here is only logged, after the mention was already
    // added.
    try {
        (fragment.binding.memberSearchContainer as NestedScrollView).visibility = View.GONE
    } catch (e: Exception) {
        Log.e(fragment.logTag, "Error adding mention: ${e.stackTraceToString()}")
    }
}
