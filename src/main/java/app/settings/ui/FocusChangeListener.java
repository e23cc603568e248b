/*
 * Reacts to focus changes on two fields of the password-change screen, chosen by kind: 0 is the
 * current password and any other value is the confirmation field. On gaining focus, an error that
 * is showing is moved into the helper text and the error display is turned off. Only the
 * confirmation field acts on losing focus: it clears the helper text and checks that its text
 * matches the new password.
 */
package app.settings.ui;

import android.util.Log;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import kotlin.jvm.internal.Intrinsics;
import io.galrano.app.R;
import io.galrano.app.settings.ui.ChangePasswordFragment;

/**
 * Focus listener that triggers field-specific password validation.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {

    public final int kind;

    public final ChangePasswordFragment owner;

    /**
     * Creates a focus listener for a password-change field.
     */
    public FocusChangeListener(ChangePasswordFragment changePasswordFragment, int kind) {
        this.kind = kind;
        this.owner = changePasswordFragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0: {
                int i = ChangePasswordFragment.initialState;
                ChangePasswordFragment fragment = owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Log.i(fragment.logTag, "current password change focus, hasFocus: " + hasFocus);
                bindings.ChangePasswordFragmentBinding binding = fragment.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                TextInputLayout container = binding.currentPasswordContainer;
                Intrinsics.checkNotNullExpressionValue(container, "currentPasswordContainer");
                if (hasFocus) {
                    // Only a field that is currently showing an error gets helper text; otherwise
                    // the helper keeps whatever state it had.
                    if (container.isErrorEnabled()) {
                        container.setHelperTextEnabled(true);
                        container.setHelperText(container.getError());
                    }
                    container.setErrorEnabled(false);
                }
                // Losing focus leaves the current-password field unchanged.
                return;
            }
            default: {
                int i = ChangePasswordFragment.initialState;
                ChangePasswordFragment fragment = owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Log.i(fragment.logTag, "confirm pass change focus, hasFocus: " + hasFocus);
                bindings.ChangePasswordFragmentBinding binding = fragment.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                TextInputLayout container = binding.confirmPasswordLayout;
                Intrinsics.checkNotNullExpressionValue(container, "confirmContainer");
                if (hasFocus) {
                    if (container.isErrorEnabled()) {
                        container.setHelperTextEnabled(true);
                        container.setHelperText(container.getError());
                    }
                    container.setErrorEnabled(false);
                    // The error text is also emptied here, unlike in the current-password branch.
                    container.setError("");
                } else {
                    // Leaving the field drops the helper text shown while it had focus, then
                    // re-validates the match.
                    container.setHelperTextEnabled(false);
                    container.setHelperText("");
                    bindings.ChangePasswordFragmentBinding binding2 = fragment.binding;
                    if (binding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // String.valueOf turns a null text into "null", so two null fields compare
                    // equal.
                    String newPasswordText = String.valueOf(binding2.password.getText());
                    bindings.ChangePasswordFragmentBinding binding3 = fragment.binding;
                    if (binding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The comparison is exact and case-sensitive: "Secret1" against "secret1"
                    // shows the mismatch error, while equal texts clear it.
                    if (!Intrinsics.areEqual(newPasswordText, String.valueOf(binding3.confirmPass.getText()))) {
                        container.setErrorEnabled(true);
                        container.setError(fragment.getString(R.string.pass_mismatch));
                    } else {
                        container.setErrorEnabled(false);
                        container.setError("");
                    }
                }
                return;
            }
        }
    }
}
