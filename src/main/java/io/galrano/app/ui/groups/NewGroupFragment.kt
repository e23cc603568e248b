/*
 * Builds a form for a new group and creates the group from the form's choices. onViewCreated sets
 * up the toolbar, hides the progress indicator and attaches an editor or checked-change listener
 * to each input and radio group. It also shows or hides the archive switch according to the
 * signed-in membership's canArchive and mustArchive. The create button calls onCreateGroup, which
 * turns the form into a Group, shows the progress indicator and launches createGroup in the
 * fragment's lifecycle scope. That call receives the groups, member and landing view models.
 */
package io.galrano.app.ui.groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import tasks.ApiFactory
import base.BaseFragment
import databinding.NewGroupBinding
import app.groups.NewGroupCheckedChangeListener
import app.groups.NewGroupEditorActionListener
import io.galrano.app.R
import landing.LandingViewModel
import androidx.lifecycle.lifecycleScope
import app.groups.AccountMemberViewModel
import app.groups.AccountMemberViewModelFactory
import app.groups.GroupsViewModel
import app.groups.GroupsViewModelFactory
import app.groups.canArchive
import app.groups.createGroup
import app.groups.landingFactory
import app.groups.mustArchive
import io.galrano.models.Group
import io.galrano.models.GroupPKI
import io.galrano.models.GroupSubmissionType
import io.galrano.models.GroupType
import io.galrano.models.ProtocolScheme
import kotlinx.coroutines.launch

class NewGroupFragment : BaseFragment() {
    val TAG: String = NewGroupFragment::class.java.simpleName

    /**
     * Assigned in onCreateView and read by onCreateGroup, so the create button relies on the view
     * having been bound.
     */
    lateinit var binding: NewGroupBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_new_group, container, false)
        binding = NewGroupBinding.bind(view)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Navigation
        val navController = view.findNavController()
        val navigationConfiguration = AppBarConfiguration(navController.graph)
        NavigationUI.setupWithNavController(
            binding.navToolbar,
            navController,
            navigationConfiguration
        )
        binding.navToolbar.title = getString(R.string.new_group)

        // ProgressIndicator
        val progressIndicator = binding.progressIndicator
        // The indicator is both hidden and set to GONE, so it takes no layout space until a create
        // starts.
        progressIndicator.hide()
        progressIndicator.visibility = View.GONE

        // Each input and radio group gets its own listener instance, with a distinct index as the
        // second argument.
        binding.nameInput.setOnEditorActionListener(
            NewGroupEditorActionListener(this, 0)
        )
        binding.descriptionInput.setOnEditorActionListener(
            NewGroupEditorActionListener(this, 1)
        )
        binding.visibilityGroup.setOnCheckedChangeListener(
            NewGroupCheckedChangeListener(this, 0)
        )
        binding.postGroup.setOnCheckedChangeListener(
            NewGroupCheckedChangeListener(this, 1)
        )
        binding.inviteGroup.setOnCheckedChangeListener(
            NewGroupCheckedChangeListener(this, 2)
        )
        binding.joinGroup.setOnCheckedChangeListener(
            NewGroupCheckedChangeListener(this, 3)
        )
        // The public switch starts on each time the view is created.
        binding.publicSwitch.setChecked(true)
        binding.createButton.setOnClickListener { onCreateGroup() }

        // ViewModel
        val viewModel = ViewModelProvider(
            this,
            ApiFactory.landingFactory()
            )[LandingViewModel::class.java]
        val membership = viewModel.membership
        // A missing membership counts as neither allowed nor required to archive.
        val canArchive = membership?.canArchive ?: false
        val mustArchive = membership?.mustArchive ?: false

        // Archive switch
        if (canArchive && !mustArchive) {
            binding.archiveSwitch.visibility = View.VISIBLE
            binding.archiveSwitch.isEnabled = true
        } else {
            binding.archiveSwitch.visibility = View.GONE
            binding.archiveSwitch.isEnabled = false
            binding.archiveSwitch.isChecked = canArchive
        }
    }

    /**
     * The create button: the group as the form sets it is created (createGroup), and the members
     * screen opens for it.
     */
    private fun onCreateGroup() {
        // With the same owner and class, this returns the LandingViewModel instance already used
        // in onViewCreated.
        val landing = ViewModelProvider(this, ApiFactory.landingFactory())[LandingViewModel::class.java]
        // Without a membership the method returns silently, and the progress indicator stays
        // hidden.
        val membership = landing.membership ?: return
        // Any radio choice other than the named buttons, including nothing checked (id -1), falls
        // to the else branch: normal submission, and mls10 for the protocol. Whether the archive
        // switch was set by the user or locked, its checked state is what goes into the group.
        val group = Group(binding.nameInput.text.toString(), binding.descriptionInput.text.toString(),
            if (binding.visibilityGroup.checkedRadioButtonId == R.id.groupTypePrivate) GroupType.pri else GroupType.pub,
            when (binding.postGroup.checkedRadioButtonId) {
                R.id.postBroadcastRadio -> GroupSubmissionType.broadcastOnly
                R.id.postDropboxRadio -> GroupSubmissionType.dropbox
                else -> GroupSubmissionType.normal
            },
            GroupPKI.p256,
            if (binding.inviteGroup.checkedRadioButtonId == R.id.protocolSharedSecret) ProtocolScheme.mlsSharedSecret else ProtocolScheme.mls10,
            binding.archiveSwitch.isChecked)
        // Visibility must be restored before show() because the indicator was set to GONE in
        // onViewCreated.
        binding.progressIndicator.visibility = View.VISIBLE
        binding.progressIndicator.show()
        val groups = ViewModelProvider(this, GroupsViewModelFactory.getInstance())[GroupsViewModel::class.java]
        val members = ViewModelProvider(this, AccountMemberViewModelFactory.getInstance())[AccountMemberViewModel::class.java]
        // The coroutine is bound to the fragment's lifecycle and is cancelled if the fragment is
        // destroyed mid-create. Nothing here hides the indicator again.
        lifecycleScope.launch {
            createGroup(groups, membership, group, true, members, GroupPKI.p256, landing, this@NewGroupFragment, group.groupname)
        }
    }

    companion object {
        const val NO_VALUE: Int = 0
    }
}
