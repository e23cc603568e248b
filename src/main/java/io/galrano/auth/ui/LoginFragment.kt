/*
 * Runs an email, password and optional one-time-code sign-in screen, plus passkey sign-in from a
 * list of auth options. onCreateView inflates the binding that every other method reads.
 * onViewCreated then resolves the login and landing view models, fills in a pending account invite
 * and attaches listeners that are handed this fragment. submitLogin and refreshLoginButton apply
 * the same form rule, and the actual sign-in work runs in doLogin and addPasskey on the fragment's
 * lifecycleScope. binding and loginViewModel are lateinit, so the view callbacks must set them
 * before any listener or the companion touches them.
 */
package io.galrano.auth.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import databinding.LoginBinding
import app.auth.flows.AuthOptionAdapter
import app.auth.flows.addPasskey
import app.auth.flows.doLogin
import app.auth.flows.EditorDoneListener
import app.auth.flows.FieldFocusListener
import app.auth.flows.LoginClickListener
import app.auth.flows.LoginFieldTextWatcher
import app.auth.flows.LoginViewModel
import app.auth.flows.PasswordEditorListener
import app.auth.flows.ViewModelFactory
import kotlinx.coroutines.launch
import io.galrano.models.AuthDevType
import io.galrano.models.AuthOption
import io.galrano.models.AuthType
import landing.LandingViewModel
import tasks.ApiFactory
import core.isAvailable

class LoginFragment : Fragment() {

    val TAG = "LoginFragment"

    internal lateinit var binding: LoginBinding
    /**
     * Assigned in onViewCreated, so refreshLoginButton, submitLogin and clickedPasskey must not
     * run before that.
     */
    internal lateinit var loginViewModel: LoginViewModel
    internal var authOptionsAdapter: AuthOptionAdapter? = null

    companion object {
        /**
         * Enables the button only when the email passes isValidEmail, the password is non-empty
         * and, if hasOtp is set, the code is non-empty. For example, a valid email with password
         * "x", hasOtp true and an empty code leaves it disabled.
         */
        fun refreshLoginButton(frag: LoginFragment) {
            val email = LoginViewModel.isValidEmail(frag.binding.email.text.toString())
            val password = frag.binding.password.text.toString()
            val otpCode = frag.binding.otpCode.text.toString()
            frag.binding.login.isEnabled =
                email && password != "" && (!frag.loginViewModel.hasOtp || otpCode != "")
        }
    }

    fun submitLogin() {
        // The spinner is shown first and hidden again when the check fails, so it stays up only
        // when doLogin is launched.
        binding.progressBar.visibility = View.VISIBLE

        val email = binding.email.text.toString()
        val password = binding.password.text.toString()
        val otpCode = binding.otpCode.text.toString()
        val emailOk = LoginViewModel.isValidEmail(email)
        val passOk = password != ""
        val otpOk = !loginViewModel.hasOtp || otpCode != ""

        if (!emailOk || !passOk || !otpOk) {
            Log.i(TAG, "Invalid Form")
            binding.progressBar.visibility = View.GONE
            return
        }

        // The coroutine is tied to the fragment's lifecycleScope and is cancelled if the fragment
        // is destroyed.
        lifecycleScope.launch {
            doLogin(this@LoginFragment, email, password, otpCode)
        }
    }

    /** A passkey row was tapped: signs in with it against the challenge of the email check. */
    fun clickedPasskey(option: AuthOption) {
        // Only authn rows that are not yubikey are handled, and taps on any other row do nothing.
        if (option.idtype == AuthType.authn && option.devtype != AuthDevType.yubikey) {
            // Without a stored challenge, the user gets a toast instead of a passkey attempt.
            if (loginViewModel.challenge == null) {
                Log.e(TAG, "No lastResponse")
                Toast.makeText(context, "No lastResponse", Toast.LENGTH_LONG).show()
            } else {
                lifecycleScope.launch { addPasskey(this@LoginFragment, option) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val factory = ViewModelFactory()
        val provider = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)
        val modelClass = LoginViewModel::class
        // The key repeats the one ViewModelProvider.get(Class) builds by default, so a lookup by
        // class on this fragment's store returns the same instance.
        val name = modelClass.qualifiedName ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        loginViewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + name, modelClass.java)

        val landingFactory = ApiFactory.landingViewModelFactory()
        val landingProvider = ViewModelProvider(viewModelStore, landingFactory, defaultViewModelCreationExtras)
        val landingClass = LandingViewModel::class
        val landingName = landingClass.qualifiedName ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        val landingViewModel = landingProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + landingName, landingClass.java)
        val v = landingViewModel.accountInvite

        val email = binding.email
        val password = binding.password
        val otpCode = binding.otpCode
        val loginButton = binding.login

        // Rows come from the view model's authOptions, and a tap on a row calls clickedPasskey.
        authOptionsAdapter = AuthOptionAdapter(loginViewModel.authOptions, this::clickedPasskey)
        binding.authOptionsList.adapter = authOptionsAdapter
        binding.authOptionsList.visibility = View.GONE
        binding.helpText.visibility = View.GONE
        otpCode.visibility = View.GONE

        // A pending invite prefills the email, shows a hint with the account name and relabels the
        // login button. The back button appears only when the landing client isAvailable.
        if (v != null) {
            email.setText(v.email)
            binding.accountHint.visibility = View.VISIBLE
            binding.accountHint.text = getString(R.string.invite_account_hint_1, v.accountname)
            binding.login.text = getString(R.string.invite_account_hint_4)
            binding.backButton.visibility = if (landingViewModel.client.isAvailable()) View.VISIBLE else View.GONE
        }

        email.addTextChangedListener(LoginFieldTextWatcher(email, this, 0))
        email.onFocusChangeListener = FieldFocusListener(this, email, 1)
        password.addTextChangedListener(LoginFieldTextWatcher(password, this, 1))
        password.setOnEditorActionListener(PasswordEditorListener(this, otpCode))
        otpCode.addTextChangedListener(LoginFieldTextWatcher(otpCode, this, 2))
        otpCode.setOnEditorActionListener(EditorDoneListener(this, 1))
        loginButton.setOnClickListener(LoginClickListener(this, 0))
        binding.backButton.setOnClickListener(LoginClickListener(this, 1))
        binding.forgotPasswordButton.setOnClickListener(LoginClickListener(this, 2))

        val versionText = binding.versionText
        versionText.text = getString(R.string.version_text, "v1.0.25", "500025".trim())
    }
}
