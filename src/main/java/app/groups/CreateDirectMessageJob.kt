/*
 * Opens a direct message conversation from the group members screen. It reuses a group when the
 * view model can fetch one. With no group ID set, it first requires a selected device. The
 * navigation arguments come from the fetched group, or fall back to a name built from the members.
 * Any exception is logged and shown as a toast, and no navigation happens.
 */
package app.groups

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import io.galrano.app.R
import io.galrano.app.ui.groups.GroupMembersFragment
import androidx.navigation.NavController

internal suspend fun GroupMembersFragment.createDirectMessage(viewModel: AccountMemberViewModel, groupViewModel: GroupsViewModel, navController: NavController)
{
    try {
        // An empty groupID means no group is known yet, so a selected device is required before
        // fetching.
        if (viewModel.groupID == ""){
            viewModel.requireDeviceSelected()
        }
        // These defaults are sent when no group is fetched: an empty ID and index -1.
        var groupID = ""
        var groupName = ""
        var index = -1

        // The index is the position of a DM group with the same ID in groupViewModel.dmGroups. It
        // stays -1 when none matches.
        viewModel.fetchGroup()?.also{ modelGroup -> /* Existing group ID provided or available */
            groupID = modelGroup._id
            groupName = modelGroup.groupname
            /* Check Message groups list for an existing DM group */
            index = groupViewModel.dmGroups.indexOfFirst{modelGroup._id == it.membership.groupID }
        }?:run {
            // With no fetched group, the members key serves as the group name and groupID stays
            // empty.
            groupName = viewModel.buildMembersKey()
        }

        // accountId and userId are properties of the fragment.
        navController.navigate(R.id.action_account_contact_dm, Bundle().apply {
            putString("accountID", accountId)
            putString("userID", userId)
            putString("groupID", groupID)
            putString("groupName", groupName)
            putBoolean("isDM", true)
            putBoolean("forNewDM", true)
            putInt("index", index)
        })

    } catch (e: Exception) {
        Log.e("GroupMembersFragment", "Error creating new DM: ${e.stackTraceToString()}")
        Toast.makeText(context, "Error creating DM: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
