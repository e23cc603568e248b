/*
 * Runs a setup screen with a QR image, a verification code field and three buttons. onCreateView
 * checks eight views and stores seven of them in the binding. onViewCreated wires the toolbar and
 * button listeners, shows the progress bar and launches loadOtpQr. beginVerification launches
 * saveOtp at most once per instance, guarded by started. Both methods ask this fragment's
 * ViewModelStore for SettingsViewModel under the same key, so they work on one shared instance.
 */
package io.galrano.app.settings.ui

import app.navigation.NavigationConfiguration
import androidx.lifecycle.lifecycleScope
import databinding.FragmentOtpAuthBinding
import androidx.fragment.app.Fragment
import io.galrano.app.R
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.Navigation
import settingsui.AppBarFallback
import app.settings.ui.CopySecretClickListener
import app.settings.ui.EnterKeyListener
import app.settings.ui.FragmentClickListener
import app.settings.ui.loadOtpQr
import app.settings.ui.saveOtp
import app.settings.ui.FunctionAdapter
import app.settings.ui.NavigationClickListener
import kotlinx.coroutines.launch
import app.settings.ui.SettingsViewModel
import app.settings.ui.ViewModelFactories
import androidx.navigation.ui.NavigationUI
import androidx.viewbinding.ViewBindings
import androidx.lifecycle.ViewModelProvider
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class NewOTPAuthFragment : Fragment() {
    lateinit var binding: FragmentOtpAuthBinding
    @JvmField
    var started = false

    fun beginVerification() {
        if (started == false) {
            val factory = ViewModelFactories.settingsViewModelFactory()
            val provider = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)
            val modelClass = SettingsViewModel::class
            val qualifiedName = modelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // Same store and key as in onViewCreated, so this returns whichever instance was
            // created first rather than a new one.
            val viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName, modelClass.java) as SettingsViewModel
            // binding must already have been set by onCreateView, or this throws
            // UninitializedPropertyAccessException.
            binding.loadingIndicator.show()
            // The flag is set before the coroutine starts, so a second call made while saveOtp is
            // still running is ignored.
            started = true
            // lifecycleScope follows the fragment's lifecycle rather than its view's, so the save
            // is cancelled only when the fragment itself is destroyed.
            lifecycleScope.launch { saveOtp(viewModel, this@NewOTPAuthFragment) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_otp_auth, container, false)

        // Tracks the id of the view being looked up, for the error message below
        var id = R.id.addToAuthenticatorButton
        // There are eight lookups in this order; the first one that returns null stops the chain
        // and leaves its id for the message below.
        val addToAuthenticatorButton = ViewBindings.findChildViewById(view, R.id.addToAuthenticatorButton) as Button?
        if (addToAuthenticatorButton != null) {
            id = R.id.cancelButton
            val cancelButton = ViewBindings.findChildViewById(view, R.id.cancelButton) as Button?
            if (cancelButton != null) {
                id = R.id.nextButton
                val nextButton = ViewBindings.findChildViewById(view, R.id.nextButton) as Button?
                if (nextButton != null) {
                    id = R.id.topAppBar
                    val topAppBar = ViewBindings.findChildViewById(view, R.id.topAppBar) as MaterialToolbar?
                    if (topAppBar != null) {
                        id = R.id.verificationCodeEditText
                        val verificationCodeEditText = ViewBindings.findChildViewById(view, R.id.verificationCodeEditText) as TextInputEditText?
                        if (verificationCodeEditText != null) {
                            id = R.id.verificationCodeLayout
                            // The layout must contain this view, but the view is not kept in the
                            // binding, so this lookup only checks that it exists.
                            if ((ViewBindings.findChildViewById(view, R.id.verificationCodeLayout) as TextInputLayout?) != null) {
                                id = R.id.qrCodeView
                                val qrCodeView = ViewBindings.findChildViewById(view, R.id.qrCodeView) as ImageView?
                                if (qrCodeView != null) {
                                    id = R.id.loadingIndicator
                                    val loadingIndicator = ViewBindings.findChildViewById(view, R.id.loadingIndicator) as LinearProgressIndicator?
                                    if (loadingIndicator != null) {
                                        // The cast requires a CoordinatorLayout root and throws
                                        // ClassCastException for any other root type.
                                        val root = view as CoordinatorLayout
                                        binding = FragmentOtpAuthBinding(root, addToAuthenticatorButton, cancelButton, nextButton, topAppBar, verificationCodeEditText, qrCodeView, loadingIndicator)
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val navController = Navigation.findNavController(view)
        val graph = navController.graph
        val fallback = AppBarFallback.newOtpAuth
        val topLevelDestinations = HashSet<Int>()
        // findStartDestination descends into nested graphs, so only the innermost start
        // destination counts as top level.
        topLevelDestinations.add(graph.findStartDestination().id)
        val upListener = FunctionAdapter(fallback, 4)
        val appBarConfiguration = NavigationConfiguration(topLevelDestinations, upListener)

        val navToolbar: Toolbar = binding.topAppBar
        NavigationUI.setupWithNavController(navToolbar, navController, appBarConfiguration.appBar())

        // This title replaces the one NavigationUI.setup may have taken from the destination
        // label, so it must come after setup.
        navToolbar.setTitle(getString(R.string.set_up_authenticator_app))


        val factory = ViewModelFactories.settingsViewModelFactory()
        val provider = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)
        val modelClass = SettingsViewModel::class
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key equals the one ViewModelProvider.get(Class) uses. The qualifiedName check above
        // fails only for local or anonymous classes.
        val viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName, modelClass.java) as SettingsViewModel

        binding.addToAuthenticatorButton.setOnClickListener(NavigationClickListener(navController, 0))

        // Next and cancel start disabled, so taps on them do not reach their listeners until
        // something enables them.
        binding.nextButton.setEnabled(false)
        binding.nextButton.setOnClickListener(CopySecretClickListener(viewModel, this))

        binding.verificationCodeEditText.setOnKeyListener(EnterKeyListener(this, 0))

        binding.cancelButton.setEnabled(false)
        binding.cancelButton.setOnClickListener(FragmentClickListener(this, 1))

        // The progress bar is shown before loadOtpQr is launched, and this method never hides it.
        binding.loadingIndicator.show()
        // This runs on every onViewCreated, so the QR load repeats each time the view is
        // recreated, for example on return from the back stack, while started keeps its value from
        // before.
        lifecycleScope.launch { loadOtpQr(viewModel, this@NewOTPAuthFragment) }
    }

    companion object {
        const val ZERO = 0
    }
}
