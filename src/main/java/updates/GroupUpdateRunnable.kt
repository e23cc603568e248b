package updates

import androidx.lifecycle.lifecycleScope
import app.db.model.GroupReadState
import app.group.RatchetTree
import app.groups.GroupSetupAction
import io.galrano.app.ui.groups.GroupListFragment
import kotlinx.coroutines.launch

/** A group's new read state on the UI thread, applied to the list by GroupSetupAction. */
class GroupUpdateRunnable(private val fragment: GroupListFragment, private val state: GroupReadState, private val tree: RatchetTree, private val kind: Int) : Runnable {
    override fun run() {
        // Launched in the fragment's lifecycleScope, so the update is cancelled once the fragment
        // is destroyed.
        fragment.lifecycleScope.launch { GroupSetupAction(fragment, state, tree)() }
    }
}
