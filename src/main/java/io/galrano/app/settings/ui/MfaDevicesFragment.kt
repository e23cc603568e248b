/*
 * Shows a list through MfaDevicesAdapter in a RecyclerView, under a toolbar connected to
 * navigation. onCreateView inflates the layout and is the only place the lateinit binding is
 * assigned, so it must finish before onViewCreated reads it. onViewCreated connects the toolbar to
 * the NavController and gets a SettingsViewModel from this fragment's own ViewModelStore. It then
 * passes that view model, the context and six action objects to the adapter, and hides the
 * progress bar.
 */
package io.galrano.app.settings.ui

import app.navigation.NavigationConfiguration
import kotlinx.coroutines.launch
import databinding.DevicesFragmentBinding
import androidx.fragment.app.Fragment
import io.galrano.app.R
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.Navigation
import settingsui.AppBarFallback
import app.settings.ui.DeleteFunctionReference
import app.settings.ui.EnrollmentAction
import app.settings.ui.RemoveKeyAction
import app.settings.ui.MfaDevicesAdapter
import app.settings.ui.FunctionAdapter
import app.settings.ui.SettingsViewModel
import app.settings.ui.ViewModelFactories
import androidx.navigation.ui.NavigationUI
import androidx.viewbinding.ViewBindings
import androidx.lifecycle.ViewModelProvider
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.progressindicator.LinearProgressIndicator

class MfaDevicesFragment : Fragment() {
    lateinit var binding: DevicesFragmentBinding
    @JvmField
    var adapter: MfaDevicesAdapter? = null
    @JvmField
    val tag = "MfaDevicesFragment"
    

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.devices_fragment, container, false)
        
        // Tracks the id of the view being looked up, for the error message below
        var id = R.id.devicesRecyclerView
        // Each lookup runs only if the one before it found its view, so the first missing view
        // ends the chain. For example, if the toolbar is absent, id still holds R.id.topAppBar
        // when control reaches the throw.
        val mfaList = ViewBindings.findChildViewById(view, R.id.devicesRecyclerView) as RecyclerView?
        if (mfaList != null) {
            id = R.id.topAppBar
            val navToolbar = ViewBindings.findChildViewById(view, R.id.topAppBar) as MaterialToolbar?
            if (navToolbar != null) {
                id = R.id.loadingIndicator
                val loadingIndicator = ViewBindings.findChildViewById(view, R.id.loadingIndicator) as LinearProgressIndicator?
                if (loadingIndicator != null) {
                    // The cast requires the inflated layout's root to be a CoordinatorLayout, and
                    // throws ClassCastException otherwise.
                    val root = view as CoordinatorLayout
                    // This is the only assignment of binding; reading it before this line throws
                    // UninitializedPropertyAccessException.
                    binding = DevicesFragmentBinding(root, mfaList, navToolbar, loadingIndicator, 2)
                    return root
                }
            }
        }
        // getResourceName turns the id into a package:type/name string for the message, and throws
        // Resources.NotFoundException if the id is unknown.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val navController = Navigation.findNavController(view)
        val graph = navController.graph
        val fallback = AppBarFallback.mfaDevices
        val topLevelDestinations = HashSet<Int>()
        // findStartDestination descends into nested graphs, so the set holds the id of the
        // innermost start destination, not the id of a nested graph.
        topLevelDestinations.add(graph.findStartDestination().id)
        val upListener = FunctionAdapter(fallback, 3)
        val appBarConfiguration = NavigationConfiguration(topLevelDestinations, upListener)

        val navToolbar = binding.navToolbar
        NavigationUI.setupWithNavController(navToolbar, navController, appBarConfiguration.appBar())


        val factory = ViewModelFactories.settingsViewModelFactory()
        val provider = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)
        val modelClass = SettingsViewModel::class
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key matches the one ViewModelProvider.get(Class) builds. Because the provider wraps
        // this fragment's viewModelStore, the instance lives as long as this fragment and is
        // separate from the ones other fragments hold.
        val viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName, modelClass.java) as SettingsViewModel

        val context = requireContext()
        adapter = MfaDevicesAdapter(viewModel, context,
            RemoveKeyAction(0, this),
            RemoveKeyAction(1, this),
            DeleteFunctionReference(2, this),
            EnrollmentAction(0, this),
            EnrollmentAction(1, this),
            EnrollmentAction(2, this)
        )
        binding.mfaList.adapter = adapter

        binding.loadingIndicator.hide()
    }

    companion object {
        const val ZERO = 0
    }
}
