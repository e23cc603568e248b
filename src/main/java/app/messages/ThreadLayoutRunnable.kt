/*
 * Does the same web view and row resizing as ThreadLayoutDispatchLambda, but as a plain Runnable
 * that does not switch threads and does not notify the list delegate.
 */
package app.messages

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class ThreadLayoutRunnable(private val owner: MessageWebViewHolder, private val h: Float, private val webH: Float): Runnable {
     override fun run() {
        var layoutParams: ViewGroup.MarginLayoutParams = owner.getWebView().layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = h.roundToInt()
        owner.getWebView().layoutParams = layoutParams
        layoutParams = owner.getMessageContainer().layoutParams as RecyclerView.LayoutParams
        // A sequence above 0 adds 110 before toDp; a null or zero sequence adds 73.
        val threadBottomOffset = if (owner.viewModel?.message?.sequence != null &&
            owner.viewModel!!.message.sequence!! > 0) 110f else 73f
        layoutParams.height = owner.toDp(webH + threadBottomOffset).roundToInt()
        owner.getMessageContainer().layoutParams = layoutParams
    }
}
