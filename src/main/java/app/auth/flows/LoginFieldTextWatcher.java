/*
 * Validates one field of the login form after each edit, then lets LoginFragment refresh the login
 * button. kind picks the field: 0 checks the email with LoginViewModel.Companion.isValidEmail and
 * shows invalid_email, and 1 requires a non-empty password and shows password_required. Any other
 * value treats an empty one-time code as an error only when the view model reports getHasOtp.
 * Errors are set on the matching container in the fragment's binding, and every path ends in
 * refreshLoginButton.
 */
package app.auth.flows;

import kotlin.jvm.internal.Intrinsics;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputEditText;

import databinding.LoginBinding;
import io.galrano.auth.ui.LoginFragment;

public final class LoginFieldTextWatcher implements TextWatcher {
    // Selects which login field this watcher validates.
    public final int kind;
    /**
     * The watched field, read through getText in afterTextChanged rather than through the Editable
     * passed in.
     */
    public final TextInputEditText editText;
    public final LoginFragment fragment;

    public LoginFieldTextWatcher(TextInputEditText textInputEditText, LoginFragment loginFragment, int kind) {
        this.kind = kind;
        this.editText = textInputEditText;
        this.fragment = loginFragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        LoginFragment loginFragment;
        // Each case begins by checking that the Editable is non-null, although it reads the field
        // itself.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(editable, "s");
                String email = String.valueOf(this.editText.getText());
                // Throws UninitializedPropertyAccessException before any validation if the
                // fragment's loginViewModel has not been set.
                LoginViewModel loginViewModel = this.fragment.loginViewModel;
                if (loginViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loginViewModel");
                    throw null;
                }
                // A failing check enables the error and sets invalid_email. A passing check only
                // disables the error, which also hides its text.
                if (LoginViewModel.Companion.isValidEmail(email)) {
                    LoginBinding emailBinding = this.fragment.binding;
                    if (emailBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    emailBinding.emailContainer.setErrorEnabled(false);
                } else {
                    LoginBinding emailBinding2 = this.fragment.binding;
                    if (emailBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    emailBinding2.emailContainer.setErrorEnabled(true);
                    LoginBinding emailBinding3 = this.fragment.binding;
                    if (emailBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    emailBinding3.emailContainer.setError(this.fragment.getString(R.string.invalid_email));
                }
                // Called on every email edit, valid or not, so the button state is recomputed each
                // time.
                LoginFragment.Companion.refreshLoginButton(this.fragment);
                break;
            case 1:
                Intrinsics.checkNotNullParameter(editable, "s");
                // Only emptiness is checked, so any non-empty password clears the error and no
                // length or content rules apply here.
                if (Intrinsics.areEqual(String.valueOf(this.editText.getText()), "")) {
                    LoginBinding passwordBinding = this.fragment.binding;
                    if (passwordBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The error is enabled before its text is set, and the email and code fields
                    // follow the same pattern.
                    passwordBinding.passwordContainer.setErrorEnabled(true);
                    LoginBinding passwordBinding2 = this.fragment.binding;
                    if (passwordBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    passwordBinding2.passwordContainer.setError(this.fragment.getString(R.string.password_required));
                } else {
                    LoginBinding passwordBinding3 = this.fragment.binding;
                    if (passwordBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // Disabling the error is enough to remove the password_required text.
                    passwordBinding3.passwordContainer.setErrorEnabled(false);
                }
                LoginFragment.Companion.refreshLoginButton(this.fragment);
                break;
            default:
                Intrinsics.checkNotNullParameter(editable, "s");
                if (Intrinsics.areEqual(String.valueOf(this.editText.getText()), "")) {
                    LoginViewModel loginViewModel2 = this.fragment.loginViewModel;
                    if (loginViewModel2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loginViewModel");
                        throw null;
                    }
                    // An empty one-time code is only an error when one is required.
                    if (loginViewModel2.getHasOtp()) {
                        LoginBinding otpBinding = this.fragment.binding;
                        if (otpBinding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        otpBinding.otpContainer.setErrorEnabled(true);
                        LoginBinding otpBinding2 = this.fragment.binding;
                        if (otpBinding2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        otpBinding2.otpContainer.setError(this.fragment.getString(R.string.otp_required));
                        // The break skips the shared path below, which would otherwise disable the
                        // error just set.
                        loginFragment = this.fragment;
                        LoginFragment.Companion.refreshLoginButton(loginFragment);
                        break;
                    }
                }
                // Reached when the code is non-empty, or when it is empty and getHasOtp is false.
                // For example, an empty field with getHasOtp false ends with no error.
                LoginBinding otpBinding3 = this.fragment.binding;
                if (otpBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                otpBinding3.otpContainer.setErrorEnabled(false);
                loginFragment = this.fragment;
                LoginFragment.Companion.refreshLoginButton(loginFragment);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Only a null check on the text; all validation waits for afterTextChanged.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(charSequence, "s");
                break;
            case 1:
                Intrinsics.checkNotNullParameter(charSequence, "s");
                break;
            default:
                Intrinsics.checkNotNullParameter(charSequence, "s");
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Same null check as beforeTextChanged, for every kind.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(charSequence, "s");
                break;
            case 1:
                Intrinsics.checkNotNullParameter(charSequence, "s");
                break;
            default:
                Intrinsics.checkNotNullParameter(charSequence, "s");
                break;
        }
    }
}
