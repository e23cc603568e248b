/*
 * Finishes the thread screen's render step. For a DM it looks up the ThreadViewModel in the
 * fragment's store, scrolls the message list by its message count and keeps isDM set. Then, after
 * a half-second pause, it hides the loading overlay.
 */
package app.messages

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.delay
import io.galrano.app.ui.messages.ThreadFragment
import io.galrano.app.ui.messages.get
import tasks.ApiFactory

class ClearRenderOverlayLambda(private val fragment: ThreadFragment) {
    suspend operator fun invoke() {
        if ((fragment.isDM)) {
            val viewModel: ThreadViewModel = ViewModelProvider(fragment.viewModelStore,
                ApiFactory.threadViewModelFactory(),
                fragment.defaultViewModelCreationExtras
            )[ThreadViewModel::class]
            fragment.msgRecyclerView.scrollToPosition(viewModel.messages.size)
            fragment.isDM = true
        }
        // Pause before removing the loading overlay
        delay(500)
        Log.i(fragment.logTag, "ThreadFragment.didFinishRender() clearing overlay")
        // The cast throws ClassCastException if tertiary is not a LinearLayout.
        val overlay = fragment.binding.tertiary as LinearLayout
        overlay.visibility = View.GONE
    }
}
