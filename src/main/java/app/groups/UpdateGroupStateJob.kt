/*
 * Saves the read state and ratchet tree through the data source, then refreshes the settings
 * screen. The refresh happens only if the fragment still shows that tree's group. Both steps log
 * errors without showing a toast.
 */
package app.groups

import android.util.Log
import androidx.lifecycle.ViewModelProvider
import app.group.RatchetTree
import app.db.model.GroupReadState
import io.galrano.app.ui.groups.GroupSettingsFragment
import tasks.ApiFactory

suspend fun updateGroupState(
    dataSource: GroupsViewModel,
    groupState: GroupReadState,
    groupSettings: RatchetTree,
    fragment: GroupSettingsFragment,
) {
    val tag = "GroupSettingsFragment"
    try {
        dataSource.updateGroupState(groupState, groupSettings)
    } catch (e: Exception) {
        Log.e(tag, "Error updating group state: ${e.stackTraceToString()}")
        // A failed save returns early, so the screen is not rebound from state that was not
        // stored.
        return
    }

    try {
        // This skips the rebind when the fragment's groupID no longer matches the tree's groupId.
        if (fragment.groupID != groupSettings.groupId) return

        val membership = dataSource.getGroupState(fragment.groupID) ?: return
        // A provider built on the fragment's own viewModelStore returns the instance already held
        // there, if any, rather than a new one.
        val provider = ViewModelProvider(fragment.viewModelStore, ApiFactory.viewModelFactory(), fragment.defaultViewModelCreationExtras)
        val vm = provider[GroupSettingsViewModel::class.java]
        fragment.bindSettings(vm, membership)
    } catch (e: Exception) {
        Log.e(tag, "Error updating group state: ${e.stackTraceToString()}")
    }
}
