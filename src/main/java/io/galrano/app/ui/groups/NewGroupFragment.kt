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

/**
 * Screen for creating a group: name, description, visibility and permission options, plus an
 * archive switch driven by membership.
 */
class NewGroupFragment : BaseFragment() {
    private val TAG: String = NewGroupFragment::class.java.simpleName

    private lateinit var binding: NewGroupBinding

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
        // Set after NavigationUI setup, which otherwise writes the destination label into the
        // toolbar title.
        binding.navToolbar.title = getString(R.string.new_group)

        // ProgressIndicator
        val progressIndicator = binding.progressIndicator
        // Calls both hide() and GONE so the indicator takes no layout space until something shows
        // it.
        progressIndicator.hide()
        progressIndicator.visibility = View.GONE

        // The integer tells one shared listener class which field or switch raised the event.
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
        // Public is the default selection when the screen opens.
        binding.publicSwitch.setChecked(true)
        binding.createButton.setOnClickListener { }

        // ViewModel
        val viewModel = ViewModelProvider(
            this,
            ApiFactory.landingFactory()
            )[LandingViewModel::class.java]
        val membership = viewModel.membership
        // Without membership data both flags default to false, so the archive switch is hidden.
        val canArchive = membership?.canArchive ?: false
        val mustArchive = membership?.mustArchive ?: false

        // Archive switch
        if (canArchive && !mustArchive) {
            binding.archiveSwitch.visibility = View.VISIBLE
            binding.archiveSwitch.isEnabled = true
        } else {
            binding.archiveSwitch.visibility = View.GONE
            binding.archiveSwitch.isEnabled = false
            // Hidden switch still records the forced state: checked when archiving is required,
            // unchecked when not allowed.
            binding.archiveSwitch.isChecked = canArchive
        }
    }

    companion object {
        const val NO_VALUE: Int = 0
    }
}
