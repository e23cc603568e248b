/*
 * Lets the user change their password using three text fields: current, new and confirmation.
 * onCreateView inflates the layout and sets binding, and onViewCreated then wires the toolbar to
 * the navigation controller and attaches watcher, focus, key, editor-action and click listener
 * objects, each built with this fragment. updateSubmitButtonState and attemptPasswordChange apply
 * the same five checks to the fields; a submit that passes them disables the button, shows the
 * progress indicator and runs changePassword in a coroutine. The companion's
 * onPasswordFocusChanged takes the same fragment and view model pair that ConfirmFocusListener is
 * built with.
 */
package io.galrano.app.settings.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputEditText
import app.navigation.NavigationConfiguration
import bindings.ChangePasswordFragmentBinding
import androidx.fragment.app.Fragment
import androidx.navigation.NavGraph.Companion.findStartDestination
import io.galrano.app.R
import kotlinx.coroutines.launch
import app.auth.flows.LoginViewModel
import app.auth.flows.ViewModelFactory
import androidx.navigation.Navigation
import app.settings.ui.changePassword
import app.settings.ui.ChangePasswordKeyListener
import app.settings.ui.ConfirmFocusListener
import app.settings.ui.FocusChangeListener
import app.settings.ui.FragmentClickListener
import app.settings.ui.FunctionAdapter
import app.settings.ui.PasswordEditorActionListener
import app.settings.ui.PasswordTextWatcher
import settings.UpNavigationHandler
import androidx.navigation.ui.setupWithNavController

class ChangePasswordFragment : Fragment() {
    /**
     * Assigned in onCreateView; any method that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding : ChangePasswordFragmentBinding

    @JvmField val logTag :  String = "ChangePasswordFragment"

    /**
     * Reads the fields and starts a change only when every check passes; otherwise it returns with
     * no feedback. Example: current "old", new "Abc12345", confirm "Abc12345" and a null
     * validation start the change, while confirm "Abc1234" does nothing.
     */
    fun attemptPasswordChange() {

        val factory: ViewModelFactory = ViewModelFactory()
        // A ViewModelProvider owned by this fragment returns the LoginViewModel already stored for
        // it if there is one, so this method and the others share one instance.
        val viewModelProvider: ViewModelProvider = ViewModelProvider(this, factory)
        val loginViewModel: LoginViewModel = viewModelProvider[LoginViewModel::class]

        // The text is read once into locals, so the checks and the coroutine below use the same
        // values even if the user keeps typing.
        val currentPassword : String = binding.currentPassword.text.toString()
        val newPassword : String = binding.password.text.toString()
        val confirmPassword : String = binding.confirmPass.text.toString()

        val changePasswordBtn : Button = binding.changePwdBtn


        // Like updateSubmitButtonState, this checks that the confirmation matches before a
        // change is started, whichever way the submit was triggered.
        if (currentPassword.isNotEmpty() &&
            newPassword.isNotEmpty() &&
            confirmPassword.isNotEmpty() &&
            newPassword == confirmPassword &&
            loginViewModel.validatePassword(newPassword) == null
        ) {
                // The button is disabled before the launch so that another tap cannot start a
                // second change while this one runs. The button is also passed to changePassword.
                changePasswordBtn.isEnabled = false
                binding.progressIndicator.show()
                // lifecycleScope belongs to the fragment, so the coroutine is cancelled if the
                // fragment is destroyed before changePassword returns.
                lifecycleScope.launch {
                    changePassword(
                        currentPassword,
                        newPassword,
                        this@ChangePasswordFragment,
                        changePasswordBtn

                    )
                }
        }
    }

    /**
     * Enables the button only when all three fields are non-empty, new equals confirmation by
     * exact string equality, and validatePassword returns null. Any other result disables it.
     * Example: new "abc" and confirm "abc" with a non-null validation result leave it disabled.
     */
    fun updateSubmitButtonState(): Unit {

        val factory: ViewModelFactory = ViewModelFactory()
        val viewModelProvider: ViewModelProvider = ViewModelProvider(this, factory)
        val loginViewModel: LoginViewModel = viewModelProvider[LoginViewModel::class]

        val currentPassword: String = binding.currentPassword.text.toString()
        val newPassword: String = binding.password.text.toString()
        val confirmPassword: String = binding.confirmPass.text.toString()

        val changePwdBtn: Button = binding.changePwdBtn
        changePwdBtn.isEnabled = (
                currentPassword.isNotEmpty() &&
                        newPassword.isNotEmpty() &&
                        confirmPassword.isNotEmpty() &&
                        newPassword == confirmPassword &&
                        loginViewModel.validatePassword(newPassword) == null
                )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would give the view a parent twice.
        val root: View = inflater.inflate(
            R.layout.fragment_change_password,
            container,
            false
        )
        // bind wraps the view that was just inflated instead of inflating the layout again.
        binding = ChangePasswordFragmentBinding.bind(root)

        return binding.root

    }

    /**
     * Runs after onCreateView, so binding is already set. findNavController throws
     * IllegalStateException if the view is not inside a navigation host.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val factory: ViewModelFactory = ViewModelFactory()
        val viewModelProvider: ViewModelProvider = ViewModelProvider(this, factory)
        val loginViewModel: LoginViewModel = viewModelProvider[LoginViewModel::class]

        val navController = Navigation.findNavController(view)
        // The id set holds only the graph's start destination. Together with the FunctionAdapter
        // it builds the configuration whose appBar() result the toolbar uses below.
        val appBarConfiguration = NavigationConfiguration(
            hashSetOf(
                navController.graph.findStartDestination().id
            ),
            FunctionAdapter(UpNavigationHandler.changePassword, 0),
        )
        binding.navToolbar.setupWithNavController(
            navController = navController,
            configuration = appBarConfiguration.appBar(),
        )

        // The indicator starts hidden, and attemptPasswordChange shows it once a change begins.
        binding.progressIndicator.hide()

        /**
         * One watcher shared by the current, new and confirmation password fields.
         */
        val afterTextChangedListener : PasswordTextWatcher = PasswordTextWatcher(
            this@ChangePasswordFragment,
        )

        val currentPasswordTextField: TextInputEditText = binding.currentPassword
        val newPasswordTextField : TextInputEditText = binding.password
        val confirmNewPasswordTextField: TextInputEditText = binding.confirmPass

        // One watcher instance is added to all three fields, so an edit in any of them reaches the
        // same object.
        currentPasswordTextField.addTextChangedListener(afterTextChangedListener)
        newPasswordTextField.addTextChangedListener(afterTextChangedListener)
        confirmNewPasswordTextField.addTextChangedListener(afterTextChangedListener)

        /**
         * Focus listener on the current password field.
         */
        val currentPasswordFocusListener: FocusChangeListener  = FocusChangeListener(this@ChangePasswordFragment, 0)
        // The confirmation field below also gets a FocusChangeListener, but built with 1 instead
        // of 0.
        currentPasswordTextField.onFocusChangeListener = currentPasswordFocusListener

        /**
         * Focus listener on the new password field; see [onPasswordFocusChanged].
         */
        val passwordFocusListener: ConfirmFocusListener = ConfirmFocusListener(this@ChangePasswordFragment, loginViewModel)
        // Built with the LoginViewModel obtained above, the same fragment and view model pair that
        // onPasswordFocusChanged expects.
        newPasswordTextField.onFocusChangeListener = passwordFocusListener

        /**
         * Key listener on the new password field.
         */
        val currentPasswordKeyListener: ChangePasswordKeyListener = ChangePasswordKeyListener(this@ChangePasswordFragment, 0)
        // This key listener is built with 0, and the one on the confirmation field with 1,
        // matching the split used for the focus listeners.
        newPasswordTextField.setOnKeyListener(currentPasswordKeyListener)

        /**
         * Focus listener on the confirmation password field.
         */
        val confirmPasswordFocusListener: FocusChangeListener = FocusChangeListener(this@ChangePasswordFragment, 1)
        confirmNewPasswordTextField.onFocusChangeListener = confirmPasswordFocusListener

        confirmNewPasswordTextField.addTextChangedListener(afterTextChangedListener)
        /**
         * Key listener on the confirmation password field.
         */
        confirmNewPasswordTextField.setOnKeyListener(
            ChangePasswordKeyListener(this@ChangePasswordFragment, 1)
        )
        /**
         * Editor action listener on the confirmation password field.
         */
        confirmNewPasswordTextField.setOnEditorActionListener(
            PasswordEditorActionListener(this@ChangePasswordFragment)
        )

        /**
         * Click listener on the change password button.
         */
        val clickListener: FragmentClickListener = FragmentClickListener(this@ChangePasswordFragment, 0)
        binding.changePwdBtn.setOnClickListener(clickListener)
    }

    companion object {
        @JvmField
        val initialState : Int = 0
        /**
         * Handles focus changes on the new password field.
         *
         * Behavior:
         *  - When focused, a shown error is moved into the helper text and the error is hidden.
         *  - When focus is lost:
         *      - Validates the new password with the view model and shows or clears the error.
         *      - Clears the confirmation error if the confirmation is non-empty and matches.
         */
        @JvmStatic
        fun onPasswordFocusChanged(
            changePasswordFragment : ChangePasswordFragment,
            loginViewModel: LoginViewModel,
            hasFocus : Boolean,
        ) : Unit {
            Log.i(changePasswordFragment.logTag, "password change focus, hasFocus: $hasFocus")
            val passwordLayout = changePasswordFragment.binding.passwordContainer

            if (hasFocus) {

                // Copying the error into the helper text keeps the message visible while the user
                // edits, without the error styling. If no error was shown, the helper text is left
                // unchanged.
                if (passwordLayout.isErrorEnabled) {
                    passwordLayout.isHelperTextEnabled = true
                    passwordLayout.helperText = passwordLayout.error
                }
                passwordLayout.isErrorEnabled = false
            }else {
                val newPassword = changePasswordFragment.binding.password.text.toString()
                // The helper text is cleared first so that, once focus is lost, only the
                // validation result below shows and no copied message lingers.
                passwordLayout.isHelperTextEnabled = false
                passwordLayout.helperText = ""
                // null means the password is acceptable. Any other value is a string resource id
                // that getString turns into the shown message.
                val validation = loginViewModel.validatePassword(newPassword)
                if (validation == null) {
                    passwordLayout.isErrorEnabled = false
                    passwordLayout.error = ""
                } else {
                    passwordLayout.isErrorEnabled = true
                    passwordLayout.error = changePasswordFragment.getString(validation)
                }

                val confirmPassword = changePasswordFragment.binding.confirmPass.text.toString()
                // This only ever clears the confirmation error and never sets one. Example: new
                // "Abc12345" with confirm "Abc12345" clears it, while an empty or different
                // confirmation leaves its current error as is.
                if (confirmPassword != "" && confirmPassword == newPassword ) {
                    changePasswordFragment.binding.confirmPasswordLayout.isErrorEnabled = false
                    changePasswordFragment.binding.confirmPasswordLayout.error = ""
                }
            }
        }
    }

}
