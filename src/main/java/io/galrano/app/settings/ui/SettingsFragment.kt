/*
 * Builds the settings menu screen. onCreateView checks twelve views and builds the binding from
 * eleven of them. onViewCreated attaches click listeners, fills in the version text, connects the
 * toolbar to the NavController and launches loadSettings. Seven rows get listeners: six use
 * NavigationClickListener with distinct int arguments and one uses FragmentClickListener. The view
 * model comes from this fragment's own store, so this fragment has its own instance, separate from
 * the ones the other settings screens hold.
 */
package io.galrano.app.settings.ui

import app.navigation.NavigationConfiguration
import androidx.lifecycle.lifecycleScope
import databinding.SettingsBinding
import kotlinx.coroutines.launch
import androidx.fragment.app.Fragment
import io.galrano.app.R
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.Navigation
import settingsui.AppBarFallback
import app.settings.ui.FragmentClickListener
import app.settings.ui.loadSettings
import app.settings.ui.FunctionAdapter
import app.settings.ui.NavigationClickListener
import app.settings.ui.SettingsViewModel
import app.settings.ui.ViewModelFactories
import androidx.navigation.ui.NavigationUI
import androidx.viewbinding.ViewBindings
import androidx.lifecycle.ViewModelProvider
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.progressindicator.LinearProgressIndicator

class SettingsFragment : Fragment() {
    

    /**
     * Assigned at the end of onCreateView once every lookup succeeds; if any view is missing,
     * onCreateView throws and binding stays unset.
     */
    lateinit var binding: SettingsBinding
    

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.settings, container, false)
        
        // Tracks the id of the view being looked up, for the error message below
        var id = R.id.copyrightView
        if ((ViewBindings.findChildViewById(view, R.id.copyrightView) as LinearLayout?) != null) {
            id = R.id.versionTextView
            val versionTextView = ViewBindings.findChildViewById(view, R.id.versionTextView) as TextView?
            if (versionTextView != null) {
                id = R.id.mainContent
                val mainContent = ViewBindings.findChildViewById(view, R.id.mainContent) as LinearLayout?
                if (mainContent != null) {
                    id = R.id.manageAuthenticatorsButton
                    val manageAuthenticatorsButton = ViewBindings.findChildViewById(view, R.id.manageAuthenticatorsButton) as TextView?
                    if (manageAuthenticatorsButton != null) {
                        id = R.id.removePasswordButton
                        val removePasswordButton = ViewBindings.findChildViewById(view, R.id.removePasswordButton) as TextView?
                        if (removePasswordButton != null) {
                            id = R.id.fputcButton
                            val fputcButton = ViewBindings.findChildViewById(view, R.id.fputcButton) as LinearLayout?
                            if (fputcButton != null) {
                                id = R.id.passwordButton
                                val passwordButton = ViewBindings.findChildViewById(view, R.id.passwordButton) as LinearLayout?
                                if (passwordButton != null) {
                                    id = R.id.secureStartupButton
                                    val secureStartupButton = ViewBindings.findChildViewById(view, R.id.secureStartupButton) as LinearLayout?
                                    if (secureStartupButton != null) {
                                        id = R.id.tlsButton
                                        val tlsButton = ViewBindings.findChildViewById(view, R.id.tlsButton) as LinearLayout?
                                        if (tlsButton != null) {
                                            id = R.id.topAppBar
                                            val topAppBar = ViewBindings.findChildViewById(view, R.id.topAppBar) as MaterialToolbar?
                                            if (topAppBar != null) {
                                                id = R.id.vpnButton
                                                val vpnButton = ViewBindings.findChildViewById(view, R.id.vpnButton) as LinearLayout?
                                                if (vpnButton != null) {
                                                    id = R.id.loadingIndicator
                                                    val loadingIndicator = ViewBindings.findChildViewById(view, R.id.loadingIndicator) as LinearProgressIndicator?
                                                    if (loadingIndicator != null) {
                                                        // The cast requires a CoordinatorLayout root and
                                                        // throws ClassCastException otherwise.
                                                        val root = view as CoordinatorLayout
                                                        // Several arguments share a type, such as the
                                                        // LinearLayout rows, so swapping two of them would
                                                        // still compile but attach them to the wrong fields.
                                                        binding = SettingsBinding(root, versionTextView, mainContent,
                                                            manageAuthenticatorsButton, removePasswordButton, fputcButton,
                                                            passwordButton, secureStartupButton, tlsButton, topAppBar,
                                                            vpnButton, loadingIndicator)
                                                        return root
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the id into a package:type/name string, and throws
        // Resources.NotFoundException for an unknown id.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val navController = Navigation.findNavController(view)
        // Each row gets its own listener object. The NavigationClickListener ones all share
        // navController and differ only in their int argument.
        binding.fputcButton.setOnClickListener(FragmentClickListener(this, 2))
        binding.secureStartupButton.setOnClickListener(NavigationClickListener(navController, 1))
        binding.tlsButton.setOnClickListener(NavigationClickListener(navController, 2))
        binding.passwordButton.setOnClickListener(NavigationClickListener(navController, 3))
        binding.mainContent.setOnClickListener(NavigationClickListener(navController, 4))
        binding.vpnButton.setOnClickListener(NavigationClickListener(navController, 5))
        // privacyPolicyButton is not part of the binding, so it is looked up directly in the view
        // tree here.
        view.findViewById<View>(R.id.privacyPolicyButton).setOnClickListener(NavigationClickListener(navController, 6))

        binding.loadingIndicator.hide()
        // The format string receives two arguments, a version name and a second string that is
        // passed through trim() first.
        binding.versionTextView.setText(getString(R.string.version__version, "v1.0.25", "500025".trim()))

        val graph = navController.graph
        val fallback = AppBarFallback.settings
        val topLevelDestinations = HashSet<Int>()
        // findStartDestination descends into nested graphs, so the set holds the innermost start
        // destination's id.
        topLevelDestinations.add(graph.findStartDestination().id)
        val upListener = FunctionAdapter(fallback, 5)
        val appBarConfiguration = NavigationConfiguration(topLevelDestinations, upListener)

        val navToolbar = binding.topAppBar
        NavigationUI.setupWithNavController(navToolbar, navController, appBarConfiguration.appBar())


        val factory = ViewModelFactories.settingsViewModelFactory()
        val provider = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)
        val modelClass = SettingsViewModel::class
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key matches the one ViewModelProvider.get(Class) builds, and the provider uses this
        // fragment's store, so the instance is scoped to this fragment.
        val viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName, modelClass.java) as SettingsViewModel

        // Launched last, after the binding, listeners and toolbar are set. It runs in the
        // fragment's lifecycleScope, so it is cancelled when the fragment is destroyed, and it is
        // launched again on every onViewCreated.
        lifecycleScope.launch { loadSettings(viewModel, this@SettingsFragment) }
    }

    companion object {
        const val ZERO = 0
    }
}
