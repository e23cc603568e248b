/*
 * Shows the device list under a toolbar tied to the navigation controller. onCreateView inflates
 * fragment_list and sets binding. onViewCreated then configures the toolbar, gets the
 * SettingsViewModel scoped to this fragment, and builds a DeviceListAdapter from it and a
 * DeleteFunctionReference holding this fragment. Finally it hides the progress indicator.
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
import app.settings.ui.DeviceListAdapter
import app.settings.ui.FunctionAdapter
import app.settings.ui.SettingsViewModel
import settings.UpNavigationHandler
import app.settings.ui.ViewModelFactories
import androidx.navigation.ui.setupWithNavController

class DevicesFragment : Fragment() {

    lateinit var binding : DevicesFragmentBinding
    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter : DeviceListAdapter
    @JvmField var flag : Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root: View = inflater.inflate(R.layout.fragment_list, container, false)
        binding = DevicesFragmentBinding.bind(root)

        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val navController = Navigation.findNavController(view)
        val appBarConfiguration = NavigationConfiguration(
            hashSetOf(
                navController.graph.findStartDestination().id,
            ),
            FunctionAdapter(UpNavigationHandler.devices, 1),
        )
        binding.navToolbar.setupWithNavController(
            navController = navController,
            configuration = appBarConfiguration.appBar(),
        )

        val settingsViewModelFactory = ViewModelFactories.settingsFactory()
        val settingsViewModelProvider = ViewModelProvider(this, settingsViewModelFactory)
        // The provider is owned by this fragment, so a view recreated within the same fragment
        // gets back the stored SettingsViewModel instead of a new one.
        val settingsViewModel = settingsViewModelProvider[SettingsViewModel::class]

        adapter = DeviceListAdapter(
            settingsViewModel,
            DeleteFunctionReference(0, this@DevicesFragment)
        )
        // The adapter is attached only after it holds the view model and the delete reference, so
        // the list never sees a half-built adapter.
        binding.deviceList.adapter = adapter
        binding.progressIndicator.hide()
    }

}
