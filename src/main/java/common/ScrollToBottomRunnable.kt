package common

import android.view.View
import io.galrano.app.ui.messages.ThreadFragment

/** Scrolls the thread screen's member search to its end (posted, after layout). */
class ScrollToBottomRunnable(private val fragment: ThreadFragment) : Runnable {
    override fun run() {
        // Posted because before layout the container has no content height to scroll to.
        fragment.binding.memberSearchContainer.fullScroll(View.FOCUS_DOWN)
    }
}
