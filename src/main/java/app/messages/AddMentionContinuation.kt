/*
 * Hands a picked member mention to the chat input fragment hosted in the group screen's fragment
 * container, then hides the member search list.
 */
package app.messages

import android.util.Log
import android.view.View
import io.galrano.app.ChatInputFragment
import io.galrano.app.ui.messages.GroupFragment
import messaging.models.MemberMention

internal suspend fun GroupFragment.addMentionContinuation(mention: MemberMention) {
    try {
        val chatInputFragment =
            binding.fragmentContainer.getFragment<ChatInputFragment>()
        chatInputFragment.addMention(mention)
        // This runs only after addMention returns, so a failure leaves the search list showing.
        binding.memberSearchContainer.visibility = View.GONE
    } catch (exception: Exception) {
        Log.e(
            TAG,
            "Error adding mention: ${exception.stackTraceToString()}"
        )
    }

}
