/*
 * Resizes a message's web view and its list row, then reports the message as selected to the
 * holder's list delegate.
 */
package app.messages

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

class ThreadLayoutDispatchLambda(private val owner: MessageWebViewHolder, private val h: Float, private val webH: Float) {
    /**
     * Runs on Dispatchers.Main because view layout params must be changed on the UI thread.
     */
    suspend operator fun invoke() = withContext(Dispatchers.Main) {
        var layoutParams: ViewGroup.MarginLayoutParams = owner.getWebView().layoutParams as ConstraintLayout.LayoutParams
        // h is applied as given, while the row height below goes through toDp.
        layoutParams.height = h.roundToInt()

        owner.getWebView().layoutParams = layoutParams
        layoutParams = owner.getMessageContainer().layoutParams as RecyclerView.LayoutParams
        val threadBottomOffset = if (owner.viewModel?.message?.sequence != null &&
            owner.viewModel!!.message.sequence!! > 0) 110f else 73f
        // Example: with webH 200, a sequence of 3 gives toDp(310) and a null or zero sequence
        // gives toDp(273).
        layoutParams.height = owner.toDp(webH + threadBottomOffset).roundToInt()
        owner.getMessageContainer().layoutParams = layoutParams
        if (owner.viewModel != null) {
            // Selection is reported only after both heights are set, and only when a view model is
            // bound.
            owner.listDelegate.onMessageSelected(owner.viewModel!!)
        }
    }
}
