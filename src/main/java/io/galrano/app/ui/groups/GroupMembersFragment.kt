/*
 * Hosts the group members screen and wires the embedded GroupMemberListFragment to itself as that
 * fragment's GroupMembersHost. It reads the account, user, group name and DM flag from its
 * arguments and sets up the toolbar against the navigation controller. Toolbar items open the
 * leave dialog, save the members, or load PKI labels. pendingFlag keeps a save or label load from
 * starting while one is flagged. Items this class does not handle go to NavigationUI. Callbacks
 * from the list navigate to a member's devices, focus the search box, or load a newly added
 * member's devices.
 */
package io.galrano.app.ui.groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupWithNavController
import base.BaseFragment
import bindings.GroupMembersBinding
import io.galrano.app.R
import app.groups.AccountMemberViewModel
import app.groups.AccountMemberViewModelFactory
import app.groups.GroupMembersHost
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.groups.loadMemberDevices
import app.groups.loadPkiLabels
import app.groups.saveGroupMembers
import kotlinx.coroutines.launch

class GroupMembersFragment: BaseFragment(), GroupMembersHost {

    lateinit var binding: GroupMembersBinding
    var accountId = ""
    var userId = ""
    private var groupName = ""
    var forNewDm = false
    /**
     * Shared by save and PKI: once either sets it, neither can start again until it is false, and
     * nothing in this class sets it back.
     */
    var pendingFlag = false

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            accountId = it.getString("accountID") ?: ""
            userId = it.getString("userID") ?: ""
            groupName = it.getString("groupName") ?: ""
            forNewDm = it.getBoolean("forNewDM", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.group_members, container, false)
        binding = GroupMembersBinding.bind(view)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // This view model comes from this fragment's own store, not the child list's.
        val accountViewModel = ViewModelProvider(viewModelStore, AccountMemberViewModelFactory.getInstance(),
            defaultViewModelCreationExtras)[AccountMemberViewModel::class.java]

        val navController = view.findNavController()
        val appBarConfiguration = AppBarConfiguration(navController.graph)
        binding.navToolbar.apply {
            setupWithNavController(navController, appBarConfiguration)
            // A DM shows the bare name; a group uses it as the argument of the group_members
            // string.
            if (forNewDm)
                title = groupName
            else
                title = getString(R.string.group_members, groupName)

            val menuItem = this.menu.findItem(R.id.group_members_leave)
            menuItem.title = if (forNewDm)
                getString(R.string.menu_group_members_dm)
            else
                getString(R.string.menu_group_members_leave)

            // Leave is enabled and shown only when the account is hidden and read-only, or for a
            // new DM, where the same item carries the DM title.
            if ((accountViewModel.hidden && accountViewModel.readOnly) || forNewDm) {
                menuItem.isEnabled = true
                menuItem.isVisible = true
            } else {
                menuItem.isEnabled = false
                menuItem.isVisible = false
            }

            // a new direct message has no group yet to save
            this.menu.findItem(R.id.group_members_save).isVisible = !forNewDm
            // The item is force-unwrapped, so a null item throws here.
            setOnMenuItemClickListener { item: MenuItem? ->
                when (item!!.itemId) {
                    R.id.group_members_leave -> {
                        LeaveGroupDialogFragment.newInstance().show(childFragmentManager, "DIALOG_FRAGMENT_TAG")
                        true
                    }
                    R.id.group_members_save -> {
                        // The flag is set before the coroutine launches, so a second tap in the
                        // same frame already sees it.
                        if (!pendingFlag) {
                            pendingFlag = true
                            lifecycleScope.launch { saveGroupMembers(accountViewModel, this@GroupMembersFragment) }
                        }
                        true
                    }
                    R.id.group_members_pki -> {
                        if (!pendingFlag) {
                            pendingFlag = true
                            lifecycleScope.launch { loadPkiLabels(this@GroupMembersFragment, accountViewModel, memberList()) }
                        }
                        true
                    }
                    else -> return@setOnMenuItemClickListener NavigationUI.onNavDestinationSelected(item, navController)
                }
            }
        }

        // The child is found in the container, and the host's accountId and forNewDm overwrite
        // what the child read in its own onCreate.
        binding.fragmentContainer.getFragment<GroupMemberListFragment>().apply {
            parentListener = this@GroupMembersFragment
            this.accountId = this@GroupMembersFragment.accountId
            this.forNewDm = this@GroupMembersFragment.forNewDm
        }
    }

    /**
     * Looked up on each call rather than cached, so it always returns the fragment currently in
     * the container.
     */
    private fun memberList() = binding.fragmentContainer.getFragment<GroupMemberListFragment>()

    /** A member row opens the member's devices. */
    override fun onMemberRemoved(userId: Any?) {
        // A non-Int or null argument makes this cast throw. With position 2, memberIndex is 2.
        val position = userId as Int
        findNavController().navigate(R.id.action_groupMembersFragment_to_deviceMemberFragment, Bundle().apply {
            putString("accountID", accountId)
            putString("userID", this@GroupMembersFragment.userId)
            putInt("memberIndex", position)
            putBoolean("forNewDM", forNewDm)
            // isNewMember is the inverse of the row's isSelected: a selected row at position 2
            // sends false.
            putBoolean("isNewMember", !memberList().membersAdapter.members.let { (it[position] as app.groups.GroupMemberItem).isSelected })
        })
    }

    /** No add dialog is in the tree: the add button leads to the member search. */
    override fun onLaunchAddMembersDialog(ids: MutableList<String>) {
        // The ids passed in are not used; only focus moves.
        memberList().binding.addMemberInput.requestFocus()
    }

    /** A member added from the search gets their devices loaded (loadGroupMembers). */
    override fun didAddMember(firstName: String, lastName: String, index: Int) {
        // Only the index is passed on; the names are not used, and the load runs in
        // lifecycleScope.
        lifecycleScope.launch { loadMemberDevices(index) }
    }
}
