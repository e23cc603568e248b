package bindings

import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * The binding of a layout with a root and two named children: kind 25 is fragment_privacy_policy
 * (topAppBar, webView), kind 19 fragment_chat_input (overlayView, webView).
 */
class ThreeViewBinding(private val rootLayout: ViewGroup, val primaryView: View, val secondaryView: View, val kind: Int) : ViewBinding {
    override fun getRoot(): View = rootLayout

    /**
     * This is the same view as getRoot(), under the name some callers read.
     */
    fun rootView(): View = rootLayout
}
