package recycler

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import io.galrano.app.ui.messages.MessageListFragment

/**
 * The message list's decoration: at each draw it notes whether the list is scrolled to its end
 * (the fragment's shouldLoad, read when a render finishes to keep the newest message in view).
 */
class IndexedCollection(val kind: Int, private val fragment: MessageListFragment) : RecyclerView.ItemDecoration() {
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // canScrollVertically(1) is false only at the bottom, so shouldLoad is true exactly when
        // the list's end is showing.
        fragment.shouldLoad = !parent.canScrollVertically(1)
    }
}
