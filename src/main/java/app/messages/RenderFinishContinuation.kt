/*
 * After a 500 ms pause, scrolls the message list to the bottom when shouldLoad is set and the root
 * view is a NestedScrollView, then schedules a SearchRevealRunnable 20 ms later. It then tells the
 * group screen that rendering has finished.
 */
package app.messages

import android.util.Log
import android.view.View
import androidx.core.widget.NestedScrollView
import io.galrano.app.ui.messages.GroupFragment
import io.galrano.app.ui.messages.MessageListFragment
import kotlinx.coroutines.delay

internal suspend fun MessageListFragment.renderFinishContinuation() {
    delay(500L)
    Log.i(
        TAG,
        "Finished group render, isAtBottom: ${
            this.shouldLoad
        }"
    )

    // Both conditions must hold; otherwise only the render-finished signal below is sent.
    if (this.shouldLoad && this.view is NestedScrollView) {
        val scrollView = view as NestedScrollView
        scrollView.fullScroll(View.FOCUS_DOWN)
        scrollView.postDelayed(
            SearchRevealRunnable(scrollView, 1), 20L
        )
        shouldLoad = true
    }

    Log.i(TAG, "MessageListFragment.didFinishRender() clearing overlay")
    if (this.navigationListener != null) {
        (navigationListener as GroupFragment)
            .onRenderFinished()
    }
}
