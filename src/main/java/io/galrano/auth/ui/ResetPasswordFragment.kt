/*
 * Runs the password-reset screen, with two password fields, a reset button and a back button, and
 * starts checking the reset token as soon as the view exists. onViewCreated attaches a shared form
 * watcher and per-field focus, key and editor listeners, several of which are handed this
 * fragment. submitReset validates the fields, locks the button and starts resetPasswordCoroutine
 * with the landing view model. navigateAfterReset picks the next screen from instant-app state and
 * the createInstall flag. Both view models are looked up on this fragment's own viewModelStore
 * under the default keys, so repeated lookups return the same instances.
 */
package io.galrano.auth.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import databinding.ResetPasswordBinding
import app.auth.flows.ConfirmPasswordFocusListener
import app.auth.flows.EditorDoneListener
import app.auth.flows.FieldFocusListener
import app.auth.flows.FormTextWatcher
import app.auth.flows.FragmentClickListener
import app.auth.flows.LoginViewModel
import app.auth.flows.NavigateClickListener
import app.auth.flows.ResetPasswordKeyListener
import app.auth.flows.resetPasswordCoroutine
import app.auth.flows.verifyResetTokenCoroutine
import app.auth.flows.ViewModelFactory
import market.install.MarketInstaller
import kotlinx.coroutines.launch
import landing.LandingViewModel
import tasks.ApiFactory

class ResetPasswordFragment : Fragment() {

    val TAG = "glyph"

    internal lateinit var binding: ResetPasswordBinding

    companion object {
        /**
         * Checks three cases in order: an instant app takes priority, then createInstall, then
         * plain in-app navigation. So an installed app called with createInstall false goes to the
         * install-complete destination.
         */
        fun navigateAfterReset(frag: ResetPasswordFragment, createInstall: Boolean, landingViewModel: LandingViewModel) {
            val context = frag.requireContext()
            val activity = frag.requireActivity()
            val response = MarketInstaller.getInstance(context)
            // In an instant app, a MAIN/DEFAULT intent restricted to this package is passed to
            // MarketInstaller.startMarketInstall instead of navigating.
            if (response.isInstantApp()) {
                val pack = context.packageName
                Log.i("LandingViewModel", "Instant App, installing: $pack")
                val intent = Intent("android.intent.action.MAIN").addCategory("android.intent.category.DEFAULT").setPackage(pack)
                MarketInstaller.startMarketInstall(activity, intent)
            } else if (createInstall) {
                LandingViewModel.navToMainActivity(frag, activity, context)
            } else {
                // view is null once the fragment's view is destroyed, so navigation is skipped
                // then rather than throwing.
                frag.view?.let { view ->
                    Navigation.findNavController(view).navigate(R.id.action_reset_password_to_install_complete, null)
                }
            }
        }
    }

    fun submitReset() {
        // View models are resolved on every call from this fragment's store, and the default-style
        // keys give back the instances created earlier.
        val landingFactory = ApiFactory.landingViewModelFactory()
        val landingProvider = ViewModelProvider(viewModelStore, landingFactory, defaultViewModelCreationExtras)
        val landingClass = LandingViewModel::class
        val landingName = landingClass.qualifiedName ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        val landingViewModel = landingProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + landingName, landingClass.java)
        val factory = ViewModelFactory()
        val provider = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)
        val modelClass = LoginViewModel::class
        val name = modelClass.qualifiedName ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        val loginViewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + name, modelClass.java)
        val password = binding.password.text.toString()
        val confirmPassword = binding.confirmPass.text.toString()
        val resetButton = binding.resetBtn
        // Nothing visible happens unless both fields are non-empty, match and validatePassword
        // returns null. For example, "abc1" against "abc2" returns here with the button still
        // enabled.
        if (password == "" || confirmPassword == "" || password != confirmPassword || LoginViewModel.validatePassword(password) != null) {
            return
        }
        // The button is disabled and the spinner shown before the launch, so further clicks on it
        // are ignored after this point. resetPasswordCoroutine receives the button.
        resetButton.isEnabled = false
        binding.progressBar.visibility = View.VISIBLE
        lifecycleScope.launch {
            resetPasswordCoroutine(landingViewModel, password, resetButton)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ResetPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val factory = ViewModelFactory()
        val provider = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)
        val modelClass = LoginViewModel::class
        val name = modelClass.qualifiedName ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        val loginViewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + name, modelClass.java)
        // A single FormTextWatcher instance is attached to both password fields.
        val formWatcher = FormTextWatcher(this, 2)
        val passwordField = binding.password
        val confirmField = binding.confirmPass
        passwordField.addTextChangedListener(formWatcher)
        confirmField.addTextChangedListener(formWatcher)
        passwordField.onFocusChangeListener = FieldFocusListener(this, loginViewModel, 2)
        passwordField.setOnKeyListener(ResetPasswordKeyListener(this, 0))
        confirmField.onFocusChangeListener = ConfirmPasswordFocusListener(this, 1)
        confirmField.addTextChangedListener(formWatcher)
        confirmField.setOnKeyListener(ResetPasswordKeyListener(this, 1))
        confirmField.setOnEditorActionListener(EditorDoneListener(this, 2))
        binding.resetBtn.setOnClickListener(FragmentClickListener(this, 2))
        binding.backButton.setOnClickListener(NavigateClickListener(view, 1))
        // Token verification runs on lifecycleScope and is cancelled if the fragment is destroyed
        // first.
        lifecycleScope.launch {
            verifyResetTokenCoroutine()
        }
    }
}
