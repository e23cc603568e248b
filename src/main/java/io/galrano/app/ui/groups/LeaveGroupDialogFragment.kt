/*
 * Shows a yes/no dialog whose wording follows the host screen's forNewDm flag. On yes, it runs the
 * chosen action in the host's lifecycle scope with the host's view models. A failure to leave is
 * logged and shown as a toast instead of navigating.
 */
package io.galrano.app.ui.groups

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.groups.AccountMemberViewModel
import app.groups.AccountMemberViewModelFactory
import app.groups.GroupsViewModel
import app.groups.GroupsViewModelFactory
import app.groups.createDirectMessage
import io.galrano.app.R
import kotlinx.coroutines.launch

/**
 * The members screen's confirmation: for a new direct message it starts the conversation
 * (createDirectMessage), otherwise the user leaves the group (GroupsViewModel.leaveGroup) and goes
 * back to the group list.
 */
class LeaveGroupDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Must be shown as a child of GroupMembersFragment. requireParentFragment throws when
        // there is no parent, and the cast fails for any other parent type.
        val host = requireParentFragment() as GroupMembersFragment
        return AlertDialog.Builder(requireContext())
            .setTitle(if (host.forNewDm) R.string.start_dm_title else R.string.leave_group_title)
            .setMessage(if (host.forNewDm) R.string.start_dm_message else R.string.leave_group_message)
            .setPositiveButton(R.string.ok) { _, _ -> confirmed(host) }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    private fun confirmed(host: GroupMembersFragment) {
        // Using host as the owner returns the same view model instances the members screen already
        // holds, so members.groupID is the group that screen shows.
        val members = ViewModelProvider(host, AccountMemberViewModelFactory.getInstance())[AccountMemberViewModel::class.java]
        val groups = ViewModelProvider(host, GroupsViewModelFactory.getInstance())[GroupsViewModel::class.java]
        val navController = host.findNavController()
        // Runs in the host's scope, so the work continues after this dialog is dismissed and stops
        // when the host is destroyed.
        host.lifecycleScope.launch {
            if (host.forNewDm) {
                host.createDirectMessage(members, groups, navController)
                return@launch
            }
            try {
                // Looks among both group and direct-message lists. With no matching membership,
                // the thrown exception lands in the catch below, so the user sees a toast and
                // stays on the screen.
                val holder = (groups.groups + groups.dmGroups).firstOrNull { it.membership.groupID == members.groupID }
                    ?: throw Exception("Not a member of this group")
                groups.leaveGroup(holder)
                // Pops back to the group list and keeps that destination, because inclusive is
                // false.
                navController.popBackStack(R.id.groupsListFragment, false)
            } catch (e: Exception) {
                Log.e("GroupMembersFragment", "Error leaving group: ${e.stackTraceToString()}")
                Toast.makeText(host.context, "Error leaving group: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        fun newInstance() = LeaveGroupDialogFragment()
    }
}
