/*
 * Resizes a fragment's chat input container to a height given in dp, run as a Runnable. method 0
 * handles a GroupFragment, and any other value handles a ThreadFragment. Both branches convert dp
 * to pixels, add 30, and skip the change when the screen height minus the keyboard inset (and, for
 * groups, more) can't hold the new height.
 */
package app.messages

import android.util.TypedValue
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import io.galrano.app.R
import io.galrano.app.ui.messages.GroupFragment
import io.galrano.app.ui.messages.ThreadFragment
import kotlin.math.roundToInt

class ViewHeightAdjuster(
    private val target: Fragment,
    private val heightAdjustDp: Float,
    private val method: Int
) : Runnable {

    override fun run() {
        // method must match the target's type: each branch casts target and throws
        // ClassCastException otherwise.
        if (method == 0) {
            target as GroupFragment
            val binding = target.binding

            val chatInputContainer = binding.chatInputView

            val viewBottomNav = binding.navToolbar

            val displayMetrics = target.requireContext().resources.displayMetrics

            // At density 2.0, 100 dp becomes 200 px, and adding 30 gives 230 px.
            val newHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightAdjustDp, displayMetrics).roundToInt() + 30

            // Check if there is enough space to adjust the height
            val rootInsets = ViewCompat.getRootWindowInsets(target.requireView())
            // Without root insets, the space check is skipped and the height is always applied.
            if (rootInsets != null) {
                val imeVisible = rootInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                // This branch also subtracts the nav toolbar and a 50 px margin, e.g. 2000 px
                // screen, 800 px keyboard and 120 px toolbar leave 1030 px.
                val availableHeight = displayMetrics.heightPixels - imeVisible - viewBottomNav.height - 50

                if (availableHeight < newHeight) return // Not enough space
            }

            // Adjust the fragment's layout params
            val layoutParams = chatInputContainer.layoutParams
            layoutParams.height = newHeight
            // Assigning layoutParams back, rather than only mutating them, makes the view request
            // a new layout.
            chatInputContainer.layoutParams = layoutParams
        } else {
            target as ThreadFragment
            val chatInputContainer = target.view?.findViewById<FragmentContainerView>(R.id.chat_input_view)

            // A thread fragment with no view or no chat_input_view is left unchanged.
            if (chatInputContainer == null) return

            val displayMetrics = target.requireContext().resources.displayMetrics

            val newHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightAdjustDp, displayMetrics).roundToInt() + 30

            // Check if there is enough space to adjust the height
            val rootInsets = ViewCompat.getRootWindowInsets(target.requireView())
            if (rootInsets != null) {
                val imeVisible = rootInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                // Unlike the group branch, only the keyboard inset is subtracted here.
                val availableHeight = displayMetrics.heightPixels - imeVisible

                if (availableHeight < newHeight) return // Not enough space
            }

            // Adjust the fragment's layout params
            val layoutParams = chatInputContainer.layoutParams
            layoutParams.height = newHeight
            chatInputContainer.layoutParams = layoutParams
        }
    }
}
