/*
 * Handles focus changes on the confirm-password field of the create-account and reset-password
 * screens, chosen by kind. On gaining focus it turns any shown error into helper text and clears
 * the error, so the field is edited without error styling. On losing focus it drops the helper
 * text and compares the password field with the confirmation, and it sets the pass_mismatch error
 * only when they differ. Both branches read the fragment's binding, which must be set when focus
 * changes.
 */
package app.auth.flows;

import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.Fragment;

import android.util.Log;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import databinding.CreateAccountBinding;
import databinding.ResetPasswordBinding;
import io.galrano.auth.ui.CreateAccountFragment;
import io.galrano.auth.ui.ResetPasswordFragment;

public final class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {
    // 0: create-account screen, otherwise reset-password screen
    public final int kind;
    /**
     * Cast to CreateAccountFragment for kind 0 and to ResetPasswordFragment otherwise; a fragment
     * of the other type fails with ClassCastException on the first focus change.
     */
    public final Fragment target;

    public ConfirmPasswordFocusListener(Fragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // kind is fixed at construction, and any value other than 0 takes the reset-password
        // branch.
        switch (this.kind) {
            case 0: {
                CreateAccountFragment createFragment = (CreateAccountFragment) this.target;
                Intrinsics.checkNotNullParameter(createFragment, "this$0");
                Log.i(createFragment.getLogTag(), "confirm pass change focus, hasFocus: " + hasFocus);
                CreateAccountBinding createBinding = createFragment.binding;
                // A null binding throws UninitializedPropertyAccessException naming binding, and
                // the same check repeats before each later read.
                if (createBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                TextInputLayout textInputLayout = createBinding.confirmLayout;
                Intrinsics.checkNotNullExpressionValue(textInputLayout, "confirmLayout");
                if (hasFocus) {
                    // Keep an existing error visible as helper text while the field is edited.
                    if (textInputLayout.isErrorEnabled()) {
                        textInputLayout.setHelperTextEnabled(true);
                        textInputLayout.setHelperText(textInputLayout.getError());
                    }
                    // Runs whether or not an error was shown, so focusing the field always leaves
                    // it with no error text.
                    textInputLayout.setErrorEnabled(false);
                    textInputLayout.setError("");
                    return;
                }
                // Helper text is removed first, so a leftover message never sits beside a fresh
                // error or a cleared field.
                textInputLayout.setHelperTextEnabled(false);
                textInputLayout.setHelperText("");
                CreateAccountBinding passwordBinding = createFragment.binding;
                if (passwordBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String password = String.valueOf(passwordBinding.password.getText());
                CreateAccountBinding createAccountBinding = createFragment.binding;
                if (createAccountBinding != null) {
                    // Texts are compared exactly, so two empty fields count as a match: password
                    // "" and confirm "" clear the error, while "secret1" against "secret2" sets
                    // pass_mismatch.
                    if (Intrinsics.areEqual(password, String.valueOf(createAccountBinding.confirmPassword.getText()))) {
                        textInputLayout.setErrorEnabled(false);
                        textInputLayout.setError("");
                        return;
                    } else {
                        // The message comes from the fragment's resources, so it follows the
                        // current locale.
                        textInputLayout.setErrorEnabled(true);
                        textInputLayout.setError(createFragment.getString(R.string.pass_mismatch));
                        return;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            default:
                ResetPasswordFragment resetFragment = (ResetPasswordFragment) this.target;
                Intrinsics.checkNotNullParameter(resetFragment, "this$0");
                Log.i(resetFragment.getTAG(), "confirm pass change focus, hasFocus: " + hasFocus);
                ResetPasswordBinding resetBinding = resetFragment.binding;
                if (resetBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                TextInputLayout textInputLayout2 = resetBinding.confirmContainer;
                Intrinsics.checkNotNullExpressionValue(textInputLayout2, "confirmContainer");
                // Same steps as the create-account branch, but on confirmContainer and on the
                // password and confirmPass fields of ResetPasswordBinding.
                if (hasFocus) {
                    if (textInputLayout2.isErrorEnabled()) {
                        textInputLayout2.setHelperTextEnabled(true);
                        textInputLayout2.setHelperText(textInputLayout2.getError());
                    }
                    textInputLayout2.setErrorEnabled(false);
                    textInputLayout2.setError("");
                    return;
                }
                textInputLayout2.setHelperTextEnabled(false);
                textInputLayout2.setHelperText("");
                ResetPasswordBinding resetPasswordBinding2 = resetFragment.binding;
                if (resetPasswordBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String password2 = String.valueOf(resetPasswordBinding2.password.getText());
                ResetPasswordBinding resetPasswordBinding = resetFragment.binding;
                if (resetPasswordBinding != null) {
                    // The comparison is exact here too, so "abc" against "abc " with a trailing
                    // space counts as a mismatch.
                    if (Intrinsics.areEqual(password2, String.valueOf(resetPasswordBinding.confirmPass.getText()))) {
                        textInputLayout2.setErrorEnabled(false);
                        textInputLayout2.setError("");
                        return;
                    } else {
                        textInputLayout2.setErrorEnabled(true);
                        textInputLayout2.setError(resetFragment.getString(R.string.pass_mismatch));
                        return;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
        }
    }
}
