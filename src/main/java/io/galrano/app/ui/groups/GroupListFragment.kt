/*
 * Shows one account's groups and direct-message groups, and keeps them current from message-client
 * events. onCreate reads the account ID, user ID and name from the arguments. onViewCreated
 * registers the fragment as a thread event listener, builds a GroupListAdapter over
 * GroupsViewModel's groups and dmGroups lists, and wires the buttons and toolbar to navigation. It
 * then launches the load: ProfileFooterLoader runs, the current membership is refreshed into
 * GroupsViewModel, and the adapter is notified. Group state events reach runnables on the UI
 * thread. onDestroyView unregisters the listener, so registration lasts as long as the view.
 */
package io.galrano.app.ui.groups

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import callbacks.ActionCallback
import callbacks.GroupTreeRunnable
import app.group.RatchetTree
import app.groups.GroupListAdapter
import app.groups.GroupsViewModel
import app.groups.GroupsViewModelFactory
import app.groups.NavClickListener
import app.groups.ProfileFooterLoader
import io.galrano.app.ui.databinding.FragmentGroupListBinding
import kotlinx.coroutines.launch
import landing.LandingViewModel
import membership.GroupListHost
import app.messaging.sync.ThreadEventListener
import app.db.model.GroupReadState
import messaging.models.MessageData
import app.groups.MembershipState
import tasks.ApiFactory
import updates.GroupUpdateRunnable

class GroupListFragment : Fragment(), ThreadEventListener, GroupListHost {

    lateinit var binding: FragmentGroupListBinding

    /**
     * These stay empty until onCreate reads the arguments, and they stay empty if the fragment has
     * none.
     */
    private var accountID = ""
    private var userID = ""
    private var accountName = ""

    lateinit var groupsViewModel: GroupsViewModel
    private lateinit var groupAdapter: GroupListAdapter

    /**
     * runOnUiThread runs the runnable at once when already on the UI thread and queues it
     * otherwise; with no activity attached, the event is dropped.
     */
    override fun onGroupStateLoaded(groupReadState: GroupReadState, ratchetTree: RatchetTree) {
        activity?.runOnUiThread(GroupUpdateRunnable(this, groupReadState, ratchetTree, 5))
    }

    override fun onMessageReceived(message: MessageData, newGroup: MessageData?) {
    }

    override fun onMessageUpdated(msgID: String, groupID: String) {
    }

    override fun onGroupStateUpdated(groupReadState: GroupReadState, ratchetTree: RatchetTree) {
        // Loaded and updated states go through the same runnable with the same arguments.
        activity?.runOnUiThread(GroupUpdateRunnable(this, groupReadState, ratchetTree, 5))
    }

    override fun onGroupRemoved(ratchetTree: RatchetTree) {
        activity?.runOnUiThread(GroupTreeRunnable(this, 18, ratchetTree))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            accountID = it.getString("accountID") ?: ""
            userID = it.getString("userID") ?: ""
            // With arguments but no accountName, the title falls back to Groups; with no arguments
            // at all it stays empty.
            accountName = it.getString("accountName") ?: "Groups"
            Log.i(
                "GroupListFragment",
                "accountID: $accountID, userID: $userID, accountName: $accountName"
            )
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            io.galrano.app.ui.R.layout.fragment_group_list,
            container, false
        )

        binding = FragmentGroupListBinding.bind(view)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.i("GroupListFragment", "destroyed view for GroupListFragment")
        // Paired with addListener in onViewCreated, so events stop reaching a fragment whose
        // binding belongs to a destroyed view.
        ApiFactory.messageClient().removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ApiFactory.messageClient().addListener(this)
        val landingViewModel = ViewModelProvider(
            this,
            ApiFactory.landingViewModelFactory()
        )[LandingViewModel::class.java]

        groupsViewModel = ViewModelProvider(
            this,
            GroupsViewModelFactory.getInstance()
        )[GroupsViewModel::class.java]

        val requireActivity = requireActivity()

        // Row clicks arrive as untyped values and are cast to MembershipState and Int; a value of
        // any other type makes the cast throw.
        groupAdapter = GroupListAdapter(requireActivity, landingViewModel,
            groupsViewModel.groups,
            groupsViewModel.dmGroups,
            { item: Any?, position: Any? -> onGroupClick(item as MembershipState, position as Int) },
            ActionCallback(2, this),
            ActionCallback(3, this))

        binding.groupList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = groupAdapter
        }

        val navController = view.findNavController()

        // Set up button clicks
        binding.dmButtonLayout.setOnClickListener(
            NavClickListener(navController, 0)
        )

        binding.addGroupButton.setOnClickListener(
            NavClickListener(navController, 1)
        )

        // the profile footer opens the settings (the listener's profile action)
        binding.profileFooter.setOnClickListener(NavClickListener(navController, 2))

        binding.navToolbar.setOnClickListener {
            // A toolbar tap pops this list only when there is more than one membership, the case
            // in which NotificationRequestFragment first navigates to appHomeFragment.
            if (landingViewModel.memberships.size > 1) {
                findNavController().popBackStack()
            }
        }

        // Set up the Toolbar with NavController and NavigationUI
        val appBarConfiguration = AppBarConfiguration(navController.graph)

        binding.navToolbar.setupWithNavController(navController, appBarConfiguration)

        // Cleared after setupWithNavController, which would otherwise show an up arrow on
        // destinations that are not top level.
        binding.navToolbar.navigationIcon = null

        // Launch a coroutine to load groups
        lifecycleScope.launch {
            // The adapter holds the groups and dmGroups lists passed at construction.
            // notifyDataSetChanged shows loaded groups only if loadGroups fills those same lists.
            // The loader first makes this list's account (its arguments) the current membership.
            ProfileFooterLoader(landingViewModel, this@GroupListFragment)()
            // If there is still no current membership after the loader, the groups are not
            // refreshed, but the adapter is notified anyway.
            landingViewModel.membership?.let { groupsViewModel.refreshMembership(it) }
            groupAdapter.notifyDataSetChanged()
        }
    }

    /**
     * This is null until onViewCreated has built the adapter, so callers can check for null before
     * the view exists.
     */
    val adapter: GroupListAdapter? get() = if (::groupAdapter.isInitialized) groupAdapter else null

    /** The account this list shows, and its name as the toolbar's title (ProfileFooterLoader reads both). */
    val accountId get() = accountID
    val groupTitle get() = accountName

    /** A row tap opens the group (action 0x7F090044) with the account, the group and its index. */
    fun onGroupClick(item: MembershipState, position: Int) {
        val args = Bundle()
        args.putString("accountID", accountID)
        args.putString("userID", userID)
        // The group's ID and name, its row index and an isDM flag go with the account keys; isDM
        // is true only for GroupType.dm.
        args.putString("groupID", item.membership.groupID)
        args.putString("groupName", item.membership.groupname)
        args.putInt("index", position)
        args.putBoolean("isDM", item.membership.grouptype == io.galrano.models.GroupType.dm)
        // With no view, the tap is dropped.
        view?.findNavController()?.navigate(io.galrano.app.ui.R.id.action_groupsListFragment_to_groupFragment, args)
    }

    companion object {
        const val DEFAULT_INT = 0
        const val DEFAULT_FLAGS = 0
    }
}
