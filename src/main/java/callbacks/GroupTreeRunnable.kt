package callbacks

import android.util.Log
import app.group.RatchetTree
import io.galrano.app.ui.groups.GroupListFragment
import io.galrano.models.GroupType

/** A removed tree on the UI thread: the view model drops the group's flags and its row is redrawn. */
class GroupTreeRunnable(private val fragment: GroupListFragment, private val kind: Int, private val tree: RatchetTree) : Runnable {
    override fun run() {
        try {
            val index = fragment.groupsViewModel.removeGroup(tree)
            // A result of -1 means the group has no row, so nothing is redrawn.
            if (index != -1) fragment.adapter?.groupChanged(index, tree.grouptype == GroupType.dm)
        } catch (e: Exception) {
            Log.e("glyph", "Error setting up new group")
        }
    }
}
