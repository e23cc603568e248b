/*
 * Asks for permission to post notifications, then moves on to the current account whichever button
 * is pressed. On API level 33 and above the enable button launches the POST_NOTIFICATIONS request.
 * Below that, and for the not-now button, navigateToAccount runs directly, and the permission
 * callback calls it whatever the answer. navigateToAccount reads the current membership from the
 * LandingViewModel. With none it goes to the splash destination; otherwise it refreshes the
 * GroupsViewModel for that membership and opens the main destination with the account name,
 * account ID and user ID.
 */
package io.galrano.app.ui.auth

import android.Manifest
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.groups.GroupsViewModel
import app.groups.GroupsViewModelFactory
import io.galrano.app.ui.R
import kotlinx.coroutines.launch
import landing.LandingViewModel
import tasks.ApiFactory

class NotificationRequestFragment : Fragment()  {

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed, as the Activity Result API requires before the fragment starts. The granted
     * flag is never read.
     */
    private val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) {
            lifecycleScope.launch {
                navigateToAccount(this@NotificationRequestFragment)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            io.galrano.app.ui.R.layout.fragment_notification_request,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val notNowButton = view.findViewById<View>(R.id.not_now_button)!!
        val enableButton = view.findViewById<View>(R.id.enableNotifications)!!

        enableButton.setOnClickListener {
            // POST_NOTIFICATIONS is a runtime permission only from API level 33, so older versions
            // skip the request and go on at once.
            if (Build.VERSION.SDK_INT >= 33) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                lifecycleScope.launch{
                    navigateToAccount(this@NotificationRequestFragment)
                }
            }
        }

        notNowButton.setOnClickListener {
            lifecycleScope.launch {
                navigateToAccount(this@NotificationRequestFragment)
            }
        }
    }

    private suspend fun navigateToAccount(fragment: NotificationRequestFragment) {
        // Both view models are scoped to the fragment passed in, not to the activity.
        val activityViewModel: LandingViewModel = ViewModelProvider(
            fragment,
            ApiFactory.landingViewModelFactory()
        )[LandingViewModel::class.java]

        // The factory is created on first use and stored in GroupsViewModelFactory.instance, so
        // later calls reuse it.
        val groupsViewModel: GroupsViewModel = ViewModelProvider(
            fragment,
            GroupsViewModelFactory.instance ?: GroupsViewModelFactory().also { GroupsViewModelFactory.instance = it }
        )[GroupsViewModel::class.java]

        val membership = activityViewModel.membership
        if (membership == null) {
            fragment.findNavController().navigate(R.id.action_view_splash_fragment)
        } else {
            groupsViewModel.refreshMembership(membership)
            // With more than one account the account list stands under the group list, which the
            // group list's toolbar goes back to.
            if (activityViewModel.memberships.size > 1) fragment.findNavController().navigate(R.id.appHomeFragment)

            fragment.findNavController().navigate(
                R.id.action_view_main_fragment, Bundle().apply {
                    putString("accountName", membership.accountname)
                    putString("accountID", membership.accountID)
                    putString("userID", membership.userID)
                }
            )
        }
    }
}
