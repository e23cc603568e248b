/*
 * Shows the local group list under a toolbar tied to the navigation controller. onCreateView
 * inflates fragment_local_groups and binds it through DevicesFragmentBinding, so the list is
 * reached as deviceList. onViewCreated configures the toolbar, gets the SettingsViewModel scoped
 * to this fragment, and builds a GroupListAdapter from it and a DeleteFunctionReference built with
 * 1 and this fragment. It then hides the progress indicator.
 */
package io.galrano.app.settings.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.navigation.NavigationConfiguration
import databinding.DevicesFragmentBinding
import androidx.fragment.app.Fragment
import androidx.navigation.NavGraph.Companion.findStartDestination
import io.galrano.app.R
import androidx.navigation.Navigation
import app.settings.ui.DeleteFunctionReference
import app.settings.ui.FunctionAdapter
import app.settings.ui.GroupListAdapter
import app.settings.ui.SettingsViewModel
import settings.UpNavigationHandler
import app.settings.ui.ViewModelFactories
import androidx.navigation.ui.setupWithNavController

class LocalGroupsFragment : Fragment() {
    lateinit var binding : DevicesFragmentBinding
    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter : GroupListAdapter
    @JvmField var flag : Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root: View = inflater.inflate(R.layout.fragment_local_groups, container, false)
        binding = DevicesFragmentBinding.bind(root)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val navController = Navigation.findNavController(view)
        val appBarConfiguration = NavigationConfiguration(
            hashSetOf(
                navController.graph.findStartDestination().id,
            ),
            FunctionAdapter(UpNavigationHandler.localGroups, 2)
        )
        binding.navToolbar.setupWithNavController(
            navController = navController,
            configuration = appBarConfiguration.appBar(),
        )


        val settingsViewModelFactory = ViewModelFactories.settingsFactory()
        val settingsViewModelProvider = ViewModelProvider(this, settingsViewModelFactory)
        // A provider owned by this fragment returns the SettingsViewModel already stored for it,
        // so a recreated view in the same fragment reuses that instance.
        val settingsViewModel = settingsViewModelProvider[SettingsViewModel::class]

        adapter = GroupListAdapter(
            settingsViewModel,
            DeleteFunctionReference(1, this@LocalGroupsFragment)
        )
        // The adapter is set only after it has been given both the view model and the delete
        // reference.
        binding.deviceList.adapter = adapter
        binding.progressIndicator.hide()
    }

}
