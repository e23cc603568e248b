/*
 * Lets the user pick members for a new direct message and then hands the picked set on to the
 * members screen. onCreate reads an optional account argument. onViewCreated falls back to the
 * landing view model's membership when that argument is empty, then configures the fragment-scoped
 * AccountMemberViewModel. It wires the autocomplete adapter and its click, focus and key listeners
 * to that view model, so they fill its member list. The toolbar's next item navigates only once
 * that list holds at least one member.
 */
package io.galrano.app.ui.groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import base.BaseFragment
import bindings.DirectMessageBinding
import app.groups.AccountMemberViewModel
import app.groups.AccountMemberViewModelFactory
import app.groups.MemberItemClickListener
import app.groups.MembershipSearchAdapter
import app.groups.MemberSearchFocusListener
import app.groups.MemberSearchKeyListener
import io.galrano.app.R
import app.messaging.sync.GlyphMessageClient
import io.galrano.models.GroupSubmissionType

class NewDirectMessageFragment : BaseFragment() {
    val TAG: String = NewDirectMessageFragment::class.java.simpleName
    /**
     * An empty string means no argument was given, and onViewCreated treats it as the signal to
     * look up the account itself.
     */
    private var accountID: String = ""

    /**
     * Assigned in onCreateView, so any use before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DirectMessageBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getString returns null when the key is absent, which is mapped to the same empty
            // value.
            accountID = it.getString("accountID") ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_new_direct_message, container, false)
        binding = DirectMessageBinding.bind(view)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        /*
         * ViewModel
         */
        // the group list's button passes no arguments: the account is the signed-in membership's
        if (accountID == "") {
            // This still yields an empty string when the landing view model has no membership, so
            // later steps can run with no account ID.
            accountID = ViewModelProvider(this, tasks.ApiFactory.landingViewModelFactory())[landing.LandingViewModel::class.java].membership?.accountID ?: ""
        }
        val viewModelFactory = AccountMemberViewModelFactory.getInstance()
        val memberViewModel: AccountMemberViewModel =
            ViewModelProvider(this, viewModelFactory)[AccountMemberViewModel::class.java]

        /*
         * Navigation
         */
        val navController = view.findNavController()
        val navigationConfiguration: AppBarConfiguration = AppBarConfiguration(navController.graph)

        NavigationUI.setupWithNavController(
            binding.navToolbar, navController, navigationConfiguration
        )
        /*
         * Member Autocomplete
         */
        val memberAutoComplete = binding.addMemberInput
        // The adapter captures accountID here, so the fallback above must run first.
        val adapter = MembershipSearchAdapter(
            requireContext(),
            lifecycleScope,
            memberAutoComplete,
            accountID,
            memberViewModel
        )
        memberAutoComplete.setAdapter(adapter)
        // The same autocomplete view and view model are shared by the item-click, focus and key
        // listeners, so picks made through any of them land in one member list.
        binding.addMemberInput.onItemClickListener = MemberItemClickListener(
            this, memberViewModel, memberAutoComplete
        )
        binding.addMemberInput.onFocusChangeListener = MemberSearchFocusListener(
            this, memberAutoComplete, 1
        )
        binding.addMemberInput.setOnKeyListener(MemberSearchKeyListener(this, memberAutoComplete, view, 1))

        // A new direct message: the user owns it, starting with no members and no group; the
        // members screen (forNewDM) shows the picked members' devices and its key card, and starts it.
        memberViewModel.configure(accountID, GlyphMessageClient.instance().userId ?: "", null, true, null,
            GroupSubmissionType.normal, true, false, false)
        // This runs on every view creation, and the view model outlives configuration changes, so
        // any picks it still holds are discarded here.
        memberViewModel.members.clear()
        memberViewModel.needsReload = false
        binding.navToolbar.title = getString(R.string.new_direct_message)
        binding.navToolbar.setOnMenuItemClickListener { item ->
            if (item.itemId != R.id.new_dm_next || memberViewModel.members.isEmpty()) return@setOnMenuItemClickListener false
            navController.navigate(R.id.action_newDirectMessageFragment_to_groupMembersFragment, Bundle().apply {
                putString("accountID", accountID)
                putString("userID", memberViewModel.userID)
                // The group name sent on is built from the picked members rather than typed by the
                // user.
                putString("groupName", memberViewModel.buildMembersKey())
                putBoolean("forNewDM", true)
            })
            true
        }
    }

    @JvmField val logTag = "NewDirectMessageFragment"

    companion object {
        const val NO_VALUE: Int = 0
    }
}
