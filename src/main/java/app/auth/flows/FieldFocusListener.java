/*
 * Reacts to focus changes on three auth fields, with mode deciding how fragment and argument are
 * cast. Mode 0 validates the create-account password, mode 1 checks the login email in a
 * coroutine, and any other mode validates the reset password. Both password modes share one
 * pattern. On entering the field, a shown error is moved into helper text and the error is hidden.
 * On leaving it, the password is revalidated with LoginViewModel.validatePassword, and the confirm
 * field's error is cleared when both entries match. Callers must pass a fragment and argument of
 * the types their mode casts to.
 */
package app.auth.flows;

import androidx.fragment.app.Fragment;

import android.util.Log;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import databinding.CreateAccountBinding;
import databinding.LoginBinding;
import databinding.ResetPasswordBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import io.galrano.auth.ui.CreateAccountFragment;
import io.galrano.auth.ui.LoginFragment;
import io.galrano.auth.ui.ResetPasswordFragment;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public final class FieldFocusListener implements View.OnFocusChangeListener
{
    // 0: create account password, 1: login email, otherwise: reset password
    public final int mode;
    /**
     * Typed as the base Fragment so one class serves all three screens; each branch downcasts it,
     * and a mismatched type throws ClassCastException.
     */
    public final Fragment fragment;
    /**
     * A LoginViewModel in the password modes and a TextInputEditText in mode 1, cast in the
     * matching branch.
     */
    public final Object argument;

    /**
     * The arguments come in the order fragment, argument, mode, which differs from the other
     * listeners in this package.
     */
    public FieldFocusListener(Fragment baseFragment, Object argument, int mode) {
        this.mode = mode;
        this.fragment = baseFragment;
        this.argument = argument;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z)
    {
        int i = this.mode;
        Object obj = this.argument;
        Fragment baseFragment = this.fragment;
        // mode is final, so an instance always takes the same branch; values other than 0 and 1 go
        // to the reset-password branch.
        switch (i)
        {
            case 0:
                {
                    CreateAccountFragment createFragment = (CreateAccountFragment) baseFragment;
                    LoginViewModel loginViewModel = (LoginViewModel) obj;
                    Intrinsics.checkNotNullParameter(createFragment, "this$0");
                    Intrinsics.checkNotNullParameter(loginViewModel, "$loginViewModel");
                    Log.i(createFragment.getLogTag(), "password change focus, hasFocus: " + z);
                    CreateAccountBinding binding = createFragment.binding;
                    // Each read of binding is checked; a null binding throws
                    // UninitializedPropertyAccessException, and the throw null after the helper
                    // never runs.
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // passwordLayout holds the error and helper text shown for the password, while
                    // the typed text is read from binding.password.
                    TextInputLayout passwordContainer = binding.passwordLayout;
                    Intrinsics.checkNotNullExpressionValue(passwordContainer, "passwordLayout");
                    if (z) {
                        // While editing, show a pending error as helper text instead
                        if (passwordContainer.isErrorEnabled()) {
                            // The current error is copied into the helper text before error
                            // display is turned off on the next step, so the two calls must stay
                            // in this order.
                            passwordContainer.setHelperTextEnabled(true);
                            passwordContainer.setHelperText(passwordContainer.getError());
                        }
                        // Error display is turned off on every focus gain, whether or not an error
                        // was showing.
                        passwordContainer.setErrorEnabled(false);
                        break;
                    } else {
                        CreateAccountBinding binding2 = createFragment.binding;
                        if (binding2 != null) {
                            // String.valueOf turns the field's Editable into a String; a null
                            // Editable would become the text "null".
                            String password = String.valueOf(binding2.password.getText());
                            // Helper text left from the focus-gain step is cleared before
                            // validation decides whether an error replaces it.
                            passwordContainer.setHelperTextEnabled(false);
                            passwordContainer.setHelperText("");
                            // validatePassword returns a string resource id for the message, or
                            // null when the password is accepted; a non-null id is resolved with
                            // getString below.
                            Integer validatePassword = LoginViewModel.validatePassword(password);
                            if (validatePassword != null) {
                                passwordContainer.setErrorEnabled(true);
                                passwordContainer.setError(createFragment.getString(validatePassword.intValue()));
                            } else {
                                passwordContainer.setErrorEnabled(false);
                                passwordContainer.setError("");
                            }
                            CreateAccountBinding binding3 = createFragment.binding;
                            if (binding3 != null) {
                                String confirmPassword = String.valueOf(binding3.confirmPassword.getText());
                                // The confirm error is cleared only when confirm is non-empty and
                                // equal to the password, e.g. password "abc123" with confirm
                                // "abc123"; an empty or differing confirm leaves its current error
                                // as it is, since no error is set here.
                                if (!Intrinsics.areEqual(confirmPassword, "") && Intrinsics.areEqual(confirmPassword, password)) {
                                    CreateAccountBinding binding4 = createFragment.binding;
                                    if (binding4 != null) {
                                        binding4.confirmLayout.setErrorEnabled(false);
                                        CreateAccountBinding binding5 = createFragment.binding;
                                        if (binding5 != null) {
                                            TextInputLayout textInputLayout2 = binding5.confirmLayout;
                                            textInputLayout2.setError("");
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                }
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
                break;
            case 1:
                {
                    // In mode 1 the argument is the login email field itself rather than the view
                    // model.
                    LoginFragment loginFragment = (LoginFragment) baseFragment;
                    TextInputEditText emailEditText = (TextInputEditText) obj;
                    Intrinsics.checkNotNullParameter(loginFragment, "this$0");
                    Intrinsics.checkNotNullParameter(emailEditText, "$emailEditText");
                    // Nothing happens when the field gains focus; the check starts only once it is
                    // left.
                    if (!z)
                    {
                        // The text is captured now, so the coroutine checks the value the field
                        // held when focus left it.
                        String email = String.valueOf(emailEditText.getText());
                        LoginBinding binding6 = loginFragment.binding;
                        if (binding6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        // This branch never hides the progress bar again; checkEmail receives the
                        // fragment along with the email.
                        binding6.progressBar.setVisibility(View.VISIBLE);
                        // The check runs in the fragment's lifecycle scope so it stops when the
                        // fragment is destroyed.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(loginFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> CheckEmailCoroutineKt.checkEmail(loginFragment, email, continuation));
                    }
                }
                break;
            default:
                {
                    // Every mode other than 0 and 1 expects a ResetPasswordFragment with a
                    // LoginViewModel argument and repeats the mode 0 steps on passwordContainer,
                    // password, confirmPass and confirmContainer.
                    ResetPasswordFragment resetFragment = (ResetPasswordFragment) baseFragment;
                    LoginViewModel loginViewModel2 = (LoginViewModel) obj;
                    Intrinsics.checkNotNullParameter(resetFragment, "this$0");
                    Intrinsics.checkNotNullParameter(loginViewModel2, "$loginViewModel");
                    // The log tag comes from getTAG here, where the create-account branch uses
                    // getLogTag.
                    Log.i(resetFragment.getTAG(), "password change focus, hasFocus: " + z);
                    ResetPasswordBinding binding7 = resetFragment.binding;
                    if (binding7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    TextInputLayout passwordContainer2 = binding7.passwordContainer;
                    Intrinsics.checkNotNullExpressionValue(passwordContainer2, "passwordContainer");
                    if (z) {
                        // As in mode 0, a shown error is moved into helper text while the field
                        // has focus.
                        if (passwordContainer2.isErrorEnabled()) {
                            passwordContainer2.setHelperTextEnabled(true);
                            passwordContainer2.setHelperText(passwordContainer2.getError());
                        }
                        passwordContainer2.setErrorEnabled(false);
                    } else {
                        ResetPasswordBinding binding8 = resetFragment.binding;
                        if (binding8 != null) {
                            String password2 = String.valueOf(binding8.password.getText());
                            passwordContainer2.setHelperTextEnabled(false);
                            passwordContainer2.setHelperText("");
                            // Same validation as mode 0: a non-null id becomes the error text, and
                            // null clears the error.
                            Integer validatePassword2 = LoginViewModel.validatePassword(password2);
                            if (validatePassword2 != null) {
                                passwordContainer2.setErrorEnabled(true);
                                passwordContainer2.setError(resetFragment.getString(validatePassword2.intValue()));
                            } else {
                                passwordContainer2.setErrorEnabled(false);
                                passwordContainer2.setError("");
                            }
                            ResetPasswordBinding binding9 = resetFragment.binding;
                            if (binding9 != null) {
                                String confirmPassword2 = String.valueOf(binding9.confirmPass.getText());
                                // Only a non-empty confirmation equal to the password clears
                                // confirmContainer's error; a mismatch sets nothing here.
                                if (!Intrinsics.areEqual(confirmPassword2, "") && Intrinsics.areEqual(confirmPassword2, password2)) {
                                    ResetPasswordBinding binding10 = resetFragment.binding;
                                    if (binding10 != null) {
                                        binding10.confirmContainer.setErrorEnabled(false);
                                        ResetPasswordBinding binding11 = resetFragment.binding;
                                        if (binding11 != null) {
                                            TextInputLayout textInputLayout3 = binding11.confirmContainer;
                                            textInputLayout3.setError("");
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                }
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
                break;
        }
    }
}
