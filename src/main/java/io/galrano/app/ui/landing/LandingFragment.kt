package io.galrano.app.ui.landing

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.Navigation
import tasks.ApiFactory
import app.groups.GroupsViewModel
import app.groups.GroupsViewModelFactory
import app.groups.MembershipState
import app.landing.LandingActionJob
import io.galrano.app.PushService
import io.galrano.app.R
import io.galrano.app.databinding.FragmentLandingBinding
import io.galrano.models.Membership
import kotlinx.coroutines.launch
import landing.LandingViewModel
import core.fetchPushToken

/**
 * The landing fragment
 *
 * starts the push service and opens the login or group destinations for the membership
 *
 */
class LandingFragment : Fragment() {

    val TAG = "LandingFragment"

    lateinit var landingViewModel: LandingViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentLandingBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Undoes the flag added in onResume, so other screens of the activity get normal window
        // bounds while this fragment isn't in front.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    override fun onResume() {
        super.onResume()
        // Let the window extend beyond the screen bounds
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Both view models are scoped to this fragment's own store, so they live only as long as
        // the fragment.
        val landingFactory = ApiFactory.landingViewModelFactory()
        landingViewModel =
            ViewModelProvider(viewModelStore, factory = landingFactory, defaultCreationExtras = defaultViewModelCreationExtras)[LandingViewModel::class.java]

        val groupsViewModelFactory = GroupsViewModelFactory.instance ?: GroupsViewModelFactory().also { GroupsViewModelFactory.instance = it }
        val groupsViewModel =
            ViewModelProvider(viewModelStore, factory = groupsViewModelFactory, defaultCreationExtras = defaultViewModelCreationExtras)[GroupsViewModel::class.java]

        // Runs in the fragment's lifecycle scope, so it is cancelled if the fragment is destroyed
        // before navigation finishes.
        lifecycleScope.launch {
            // landingAction decides: sign in, the notification prompt, the account list or the
            // membership's groups; the job starts the push service on the way
            LandingActionJob(view, this@LandingFragment, groupsViewModel)()
        }

    }

    /**
     * start the PushService
     *
     * @param view view whose context starts the service
     */
    suspend fun startPushService(view: View) {
        try {
            // POST_NOTIFICATIONS exists as a runtime permission only from API 33, so below that
            // the token fetch is skipped and only the service is started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context?.let { cntx ->
                    if (cntx.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_GRANTED) {
                        // refresh the push token
                        val messageClient = ApiFactory.messageClient()
                        // Only fetched when notifications are allowed; without the permission the
                        // service still starts.
                        messageClient.fetchPushToken()
                    }
                }
            }
            // start the PushService
            val serviceIntent = Intent(view.context, PushService::class.java)
            view.context.startService(serviceIntent)
        }
        catch(e:Exception) {
            Log.e(TAG, "Couldn't start message service")
        }
    }

    /**
     * launch one or two fragments depending on whether we passed a groupID and/or thread ID to the app
     * called from onViewCreated
     *
     * @param membership membership to open, or null to go to the login fragment
     * @param groupID if null then we only open the group list fragment
     * @param threadID if null then we don't open a thread fragment
     */
    suspend fun openMembershipDestination(
        membership: Membership?,
        groupID: String?,
        threadID: String?,
        groupsViewModel: GroupsViewModel,
        delegate: NavController) {

        // With no membership nothing else is opened; groupID and threadID are ignored.
        if (membership == null) {
            // navigate to the login fragment
            delegate.navigate(R.id.loginFragment, null)
        }
        else {
            // Refreshed before looking up groupID, so the lookup in dmGroups and groups sees the
            // refreshed lists.
            groupsViewModel.refreshMembership(membership)
            val accountName = membership.accountname
            val accountID = membership.accountID
            val userID = membership.userID

            // open the fragment with the group list first
            val args = Bundle().apply {
                putString("accountName", accountName)
                putString("accountID", accountID)
                putString("userID", userID)
            }
            // The group list is always pushed first, so back from a group or thread returns to it.
            // With more than one account the account list stands under it (the group list's toolbar
            // goes back to it).
            if (landingViewModel.memberships.size > 1) delegate.navigate(R.id.appHomeFragment)
            delegate.navigate(R.id.action_landingFragment_to_groupsListFragment, args)

            if (groupID != null) {
                // find the passed in group, first among the DM groups, then among the other groups
                val groupIndex = groupsViewModel.dmGroups.indexOfFirst { it.membership.groupID == groupID }
                val isDM: Boolean
                val group: MembershipState
                val index: Int
                // A group found in dmGroups wins over one with the same ID in groups; index is the
                // position in whichever list held it.
                if (groupIndex < 0) {
                    isDM = false
                    val groupIndex2 = groupsViewModel.groups.indexOfFirst { it.membership.groupID == groupID }
                    // An unknown groupID stops after the group list, and threadID is then ignored
                    // as well.
                    if (groupIndex2 < 0) return
                    group = groupsViewModel.groups[groupIndex2]
                    index = groupIndex2
                } else {
                    isDM = true
                    group = groupsViewModel.dmGroups[groupIndex]
                    index = groupIndex
                }

                val groupName = group.membership.groupname
                val token = membership.accountID
                val userID2 = membership.userID
                val groupID = group.membership.groupID

                // open the group fragment
                val args = Bundle().apply {
                    putString("groupName", groupName)
                    putString("accountID", token)
                    putString("userID", userID2)
                    putString("groupID", groupID)
                    putBoolean("isDM", isDM)
                    putInt("index", index)
                }
                // This action starts from the group list, so it depends on the navigate above
                // having happened first.
                delegate.navigate(R.id.action_groupsListFragment_to_groupFragment, args)

                if (threadID != null) {

                    val memberToken = membership.accountID
                    val memberID = membership.userID
                    val groupID2 = group.membership.groupID

                    // open the thread fragment
                    val args2 = Bundle().apply {
                        putString("accountID", memberToken)
                        putString("userID", memberID)
                        putString("groupID", groupID2)
                        putString("threadID", threadID)
                        putBoolean("isDM", isDM)
                    }
                    // A thread is only opened inside a group that was found, and it reuses that
                    // group's isDM flag.
                    delegate.navigate(R.id.action_groupFragment_to_threadFragment, args2)
                }
            }
        }
    }
}
