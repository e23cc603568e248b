/*
 * Builds the account creation form and validates it before submitting. onViewCreated gets a
 * LoginViewModel and a LandingViewModel from the fragment's store, fills the subtitle and email
 * from a pending invite, and attaches the shared text watcher plus key, focus and editor listeners
 * to each field. submitAccountForm gets the same two view models again, reads the fields, and
 * checks them in a fixed order. It stops at the first failure and shows its message on the
 * matching input layout. When every check passes it shows the progress bar and launches
 * createAccountCoroutine. binding is set in onCreateView, which must run before either method.
 */
package io.galrano.auth.ui

import android.os.Bundle
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import tasks.ApiFactory
import app.auth.flows.ConfirmPasswordFocusListener
import app.auth.flows.CreateAccountEditorActionListener
import app.auth.flows.CreateAccountKeyListener
import app.auth.flows.EmailFocusListener
import app.auth.flows.FieldFocusListener
import app.auth.flows.FormTextWatcher
import app.auth.flows.FragmentClickListener
import app.auth.flows.LoginViewModel
import app.auth.flows.NavigateClickListener
import app.auth.flows.ViewModelFactory
import app.auth.flows.createAccountCoroutine
import androidx.fragment.app.Fragment
import databinding.CreateAccountBinding
import landing.LandingViewModel
import kotlinx.coroutines.launch

class CreateAccountFragment : Fragment() {
    /**
     * Assigned in onCreateView; nothing in this class resets it.
     */
    lateinit var binding: CreateAccountBinding
    val logTag: String = "CreateAccountFragment"
    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CreateAccountBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The store caches view models by class, so later get calls, including the one in
        // submitAccountForm, return this same LoginViewModel; the new ViewModelFactory is used
        // only on first creation.
        val authViewModel = ViewModelProvider(
            viewModelStore, ViewModelFactory(),
            defaultViewModelCreationExtras
        ).get(LoginViewModel::class.java)
        val viewModelFactory = ApiFactory.landingViewModelFactory()
        val viewModel = ViewModelProvider(
            viewModelStore, viewModelFactory,
            defaultViewModelCreationExtras
        ).get(LandingViewModel::class.java)
        // A null invite leaves the subtitle and email as the layout defines them.
        val invite = viewModel.accountInvite
        val firstName = binding.firstname
        val lastName = binding.lastname
        val editText = binding.email
        if (invite != null) {
            val context = requireContext()
            binding.subtitle.setText(
                context.getString(
                    R.string.accounts_invite,
                    invite.accountname
                )
            )
            editText.setText(invite.email)
        }
        // One watcher instance is shared by all five text fields.
        val textWatcher: TextWatcher = FormTextWatcher(this@CreateAccountFragment, 0)
        firstName.addTextChangedListener(textWatcher)
        // Each of the three key listeners gets its own int (0, 1, 2), which is the only thing
        // telling the fields apart to it.
        firstName.setOnKeyListener(CreateAccountKeyListener(this@CreateAccountFragment, 0))
        lastName.addTextChangedListener(textWatcher)
        lastName.setOnKeyListener(CreateAccountKeyListener(this@CreateAccountFragment, 1))
        editText.setOnFocusChangeListener(
            EmailFocusListener(
                this@CreateAccountFragment,
                authViewModel,
                editText
            )
        )
        editText.addTextChangedListener(textWatcher)
        editText.setOnKeyListener(CreateAccountKeyListener(this@CreateAccountFragment, 2))
        val passwordField = binding.password
        // The password's focus and editor listeners receive initialValue (0), while the confirm
        // field's editor listener receives 1.
        passwordField.setOnFocusChangeListener(
            FieldFocusListener(
                this, authViewModel,
                Companion.initialValue
            )
        )
        passwordField.addTextChangedListener(textWatcher)
        passwordField.setOnEditorActionListener(
            CreateAccountEditorActionListener(
                this,
                Companion.initialValue
            )
        )
        val confirmField = binding.confirmPassword
        confirmField.setOnFocusChangeListener(ConfirmPasswordFocusListener(this, 0))
        confirmField.addTextChangedListener(textWatcher)
        confirmField.setOnEditorActionListener(
            CreateAccountEditorActionListener(
                this, 1
            )
        )
        binding.loginButton.setOnClickListener(FragmentClickListener(this, 0))
        // Submit goes through NavigateClickListener with the root view rather than calling
        // submitAccountForm directly.
        binding.submitButton.setOnClickListener(NavigateClickListener(view, 0))
    }
    fun submitAccountForm() {
        val authViewModel = ViewModelProvider(
            viewModelStore, ViewModelFactory(),
            defaultViewModelCreationExtras
        ).get(LoginViewModel::class.java)
        val viewModelFactory = ApiFactory.landingViewModelFactory()
        val viewModel = ViewModelProvider(
            viewModelStore, viewModelFactory,
            defaultViewModelCreationExtras
        ).get(LandingViewModel::class.java)
        // Names and email are trimmed but the passwords are not, so "abc" and "abc " count as a
        // mismatch.
        val firstName = binding.firstname.getText().toString().trim()
        val lastName = binding.lastname.getText().toString().trim()
        val email = binding.email.getText().toString().trim()
        val password = binding.password.getText().toString()
        val confirmPassword = binding.confirmPassword.getText().toString()
        // The name check fails only when both names are empty; first "Ann" with an empty last name
        // passes.
        if (firstName == "" && lastName == "") {
            binding.nameLayout.isErrorEnabled = true
            binding.nameLayout.error = getString(R.string.signupFailFirstName)
            return
        }
        binding.nameLayout.isErrorEnabled = false
        binding.nameLayout.error = ""
        if (email == "") {
            binding.emailLayout.isErrorEnabled = true
            binding.emailLayout.error = getString(R.string.signupFailEmail)
            return
        }
        binding.emailLayout.isErrorEnabled = false
        binding.emailLayout.error = ""
        // The confirm error set below is never cleared in this method, and the password error is
        // not cleared until the strength check passes.
        if (password == "") {
            binding.passwordLayout.isErrorEnabled = true
            binding.passwordLayout.error = getString(R.string.signupFailPassword)
            return
        }
        if (password != confirmPassword) {
            binding.confirmLayout.isErrorEnabled = true
            binding.confirmLayout.error = getString(R.string.signupFailPasswordMismatch)
            return
        }
        // Emptiness is checked first and format second, and both failures show the same
        // signupFailEmail message.
        val validEmail = LoginViewModel.Companion.isValidEmail(email)
        if (!validEmail) {
            binding.emailLayout.isErrorEnabled = true
            binding.emailLayout.error = getString(R.string.signupFailEmail)
            return
        }
        binding.emailLayout.isErrorEnabled = false
        binding.emailLayout.error = ""
        // A null result means the password is acceptable; otherwise it is a string resource id,
        // passed to getString for the error text.
        val validPassword = LoginViewModel.Companion.validatePassword(binding.password.getText().toString())
        if (validPassword != null) {
            Log.i(logTag, "invalid password")
            binding.passwordLayout.isErrorEnabled = true
            binding.passwordLayout.error = getString(validPassword)
            return
        }
        binding.passwordLayout.isErrorEnabled = false
        binding.passwordLayout.error = ""
        // The progress bar is made visible here only after every check has passed.
        binding.progressBar.setVisibility(View.VISIBLE)
        // Only the landing view model goes to the coroutine; the LoginViewModel fetched above is
        // not passed on.
        this.lifecycleScope.launch {
            createAccountCoroutine(firstName, lastName, email, viewModel, password)
        }
    }
    companion object {
        /**
         * Passed as the int argument to the password field's focus and editor listeners.
         */
        const val initialValue = 0
    }
}
