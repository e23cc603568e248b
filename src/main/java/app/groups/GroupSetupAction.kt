/*
 * Applies one group's new read state to the view model and tells the group list's adapter what
 * changed: nothing, the whole list, or one position flagged as DM or not. Any exception is logged
 * and swallowed, so the list stays as it was.
 */
package app.groups

import android.util.Log
import app.db.model.GroupReadState
import app.group.RatchetTree
import io.galrano.app.ui.groups.GroupListFragment
import io.galrano.models.GroupType

internal class GroupSetupAction(
    private val fragment: GroupListFragment,
    private val group: GroupReadState,
    private val groupInfo: RatchetTree
) {
    suspend operator fun invoke() {
        try {
            // -2: nothing to show, -1: refresh the whole list, otherwise the changed position
            when (val ratchetIndex = fragment.groupsViewModel.updateGroupState(group, groupInfo)) {
                -2 -> return
                -1 -> fragment.adapter?.notifyDataSetChanged()
                else -> {
                    fragment.adapter?.groupChanged(ratchetIndex, groupInfo.grouptype == GroupType.dm)
                }
            }
        } catch (err: Exception) {
            Log.e("glyph", "Error setting up new group")
        }
    }
}
