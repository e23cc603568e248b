/*
 * Shows an invalid-email error on the create-account email field after the user leaves it. Each
 * focus change is logged. When focus is lost and the field text fails LoginViewModel.isValidEmail,
 * the error is enabled on emailLayout and set to the invalid_email string. Gaining focus, or
 * leaving with a valid address, changes nothing, so an error already shown is not cleared by this
 * listener.
 */
package app.auth.flows;

import android.util.Log;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import databinding.CreateAccountBinding;
import io.galrano.auth.R;
import io.galrano.auth.ui.CreateAccountFragment;

import kotlin.jvm.internal.Intrinsics;

public final class EmailFocusListener implements View.OnFocusChangeListener
{
    public final CreateAccountFragment fragment;
    /**
     * Null-checked on every focus change, although validation goes through the static
     * isValidEmail.
     */
    public final LoginViewModel loginViewModel;
    public final TextInputEditText emailEditText;

    public EmailFocusListener(CreateAccountFragment createAccountFragment, LoginViewModel loginViewModel, TextInputEditText textInputEditText) {
        this.fragment = createAccountFragment;
        this.loginViewModel = loginViewModel;
        this.emailEditText = textInputEditText;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        CreateAccountFragment createAccountFragment = this.fragment;
        Intrinsics.checkNotNullParameter(createAccountFragment, "this$0");
        LoginViewModel loginViewModel = this.loginViewModel;
        Intrinsics.checkNotNullParameter(loginViewModel, "$loginViewModel");
        TextInputEditText textInputEditText = this.emailEditText;
        Intrinsics.checkNotNullParameter(textInputEditText, "$emailEditText");
        Log.i(createAccountFragment.getLogTag(), "email text focus changed, hasFocus: " + z);
        // Validate only once the field loses focus
        if (!z && !LoginViewModel.isValidEmail(String.valueOf(textInputEditText.getText()))) {
            CreateAccountBinding createAccountBinding = createAccountFragment.binding;
            // binding is read twice below; if either read finds it null, the Kotlin helper throws
            // UninitializedPropertyAccessException.
            if (createAccountBinding != null) {
                createAccountBinding.emailLayout.setErrorEnabled(true);
                CreateAccountBinding createAccountBinding2 = createAccountFragment.binding;
                if (createAccountBinding2 != null) {
                    TextInputLayout textInputLayout = createAccountBinding2.emailLayout;
                    // The message comes from the invalid_email string resource, resolved through
                    // the fragment.
                    textInputLayout.setError(createAccountFragment.getString(R.string.invalid_email));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
    }
}
