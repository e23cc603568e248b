/*
 * Writes a group's read state and membership through the view model. If the fragment still shows
 * that group, it then reloads the group's state and redraws the display. Each stage catches and
 * logs its own errors.
 */
package app.messages

import android.util.Log
import app.db.model.GroupReadState
import app.group.GroupMember
import app.groups.GroupsViewModel
import io.galrano.app.ui.messages.GroupFragment
import util.toLogString

class GroupStateRefresher(
    private val groupService: GroupsViewModel,
    private val groupInfo: GroupReadState,
    private val membership: GroupMember,
    private val groupFragment: GroupFragment,
) {
    suspend fun run() {
        try {
            groupService.updateGroupState(groupInfo, membership)
        } catch (e: Exception) {
            Log.e(groupFragment.TAG, "Error updating group state: ${e.toLogString()}")
            // If the update fails, the method stops here and nothing is redrawn.
            return
        }

        try {
            // The redraw is skipped when the fragment now shows a different group.
            if (groupFragment.groupID != membership.groupId) {
                return
            }
            val gs = groupService.getGroupState(groupFragment.groupID) ?: return
            groupFragment.updateGroupDisplay(gs, groupService)
        } catch (e: Exception) {
            Log.e(groupFragment.TAG, "Error updating group state: ${e.toLogString()}")
        }
    }
}
