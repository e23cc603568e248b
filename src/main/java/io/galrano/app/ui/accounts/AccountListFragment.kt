/*
 * Lists the user's memberships and opens the group list of the one tapped. onViewCreated gets the
 * LandingViewModel from ApiFactory's factory and ties the toolbar, with its QR-capture action, to
 * the NavController. It then hands the view model's memberships list to a MembershipPresenter
 * whose click callback is onAccountClick, and only after that starts loadMemberships.
 * onAccountClick sends the account ID, user ID and account name under the keys GroupListFragment
 * reads in its onCreate.
 */
package io.galrano.app.ui.accounts

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import androidx.navigation.Navigation
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.galrano.app.ui.R
import kotlinx.coroutines.launch
import landing.LandingViewModel
import membership.MembershipPresenter
import io.galrano.models.Membership
import tasks.ApiFactory

class AccountListFragment : Fragment() {

    private val TAG = "AccountListFragment"

    private lateinit var landingViewModel: LandingViewModel
    private lateinit var membershipAdapter: MembershipPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_account_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // i.e. landing page
        landingViewModel = ViewModelProvider(this, ApiFactory.landingViewModelFactory())[LandingViewModel::class.java]

        val navController = view.findNavController()
        // An AppBarConfiguration built from the whole graph treats only the graph's start
        // destination as top level, so other destinations would get an up arrow.
        val appBarConfiguration = AppBarConfiguration(navController.graph)

        // Set up the Toolbar with NavController and NavigationUI
        val toolbar = view.findViewById<Toolbar>(R.id.nav_toolbar)!!
        toolbar.setupWithNavController(navController, appBarConfiguration)

        toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_capture_qrcode -> {
                    navController.navigate(R.id.action_view_photo_preview_fragment)
                }
            }
            // Returning true marks every menu click as handled, including items other than the QR
            // action, which then do nothing.
            true
        }

        // hides burger icon
        toolbar.navigationIcon = null

        val menuItem = toolbar.menu.findItem(R.id.action_capture_qrcode)
        // If the item has no icon, nothing is tinted; the colour is resolved against the current
        // theme.
        menuItem.icon?.setTint(resources.getColor(R.color.glyph_orange, requireContext().theme))

        // Initialize the RecyclerView
        val recyclerView = view.findViewById<View>(R.id.membership_list)
        // If the found view is not a RecyclerView, no presenter is built and membershipAdapter
        // stays uninitialized, so reading it would throw.
        if (recyclerView is RecyclerView) {
            val membershipList = landingViewModel.memberships
            membershipAdapter = MembershipPresenter(
                membershipList,
                this::onAccountClick
            )
            with(recyclerView) {
                layoutManager = LinearLayoutManager(context)
                adapter = membershipAdapter
            }
        }

        // The load runs after the list is wired up, and the coroutine is cancelled when the
        // fragment is destroyed.
        lifecycleScope.launch {
            landingViewModel.loadMemberships()
        }
    }

    /** Opens the tapped account's group list. */
    fun onAccountClick(membership: Membership) {
        val bundle = Bundle()
        bundle.putString("accountID", membership.accountID)
        bundle.putString("userID", membership.userID)
        bundle.putString("accountName", membership.accountname)
        // With no view, before onCreateView or after onDestroyView, the tap is dropped instead of
        // navigating.
        view?.let { Navigation.findNavController(it).navigate(R.id.action_appHomeFragment_to_groupsListFragment, bundle) }
    }
}
