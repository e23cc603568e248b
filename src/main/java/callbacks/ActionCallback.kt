package callbacks

import androidx.navigation.fragment.findNavController
import app.groups.NavClickListener
import io.galrano.app.ui.groups.GroupListFragment

/** The group list's header buttons: kind 2 adds a group, kind 3 a direct message (NavClickListener's 1 and 0). */
class ActionCallback(private val kind: Int, private val fragment: GroupListFragment) : () -> Unit {
    /**
     * Any kind but 2 maps to 0, so kind 3 or any unknown kind opens the direct-message flow.
     */
    override fun invoke() = NavClickListener(fragment.findNavController(), if (kind == 2) 1 else 0).onClick(fragment.view)
}
