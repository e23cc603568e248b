package app.auth.flows;

import android.util.Log;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import databinding.CreateAccountBinding;
import databinding.ResetPasswordBinding;
import io.galrano.auth.ui.CreateAccountFragment;
import io.galrano.auth.ui.ResetPasswordFragment;

/**
 * Routes focus changes on a confirm-password field for either the create-account or the
 * reset-password screen, chosen by kind.
 */
public final class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {
    // 0: create-account screen, otherwise reset-password screen
    public final int kind;
    public final i0.A_2 target;

    public ConfirmPasswordFocusListener(i0.A_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Both branches follow one pattern: on focus, move any error into helper text; on blur,
        // compare password and confirmation and set or clear the error.
        switch (this.kind) {
            case 0: {
                CreateAccountFragment createFragment = (CreateAccountFragment) this.target;
                int createStable = CreateAccountFragment.$stable;
                l1.b_2.s(createFragment, "this$0");
                Log.i(createFragment.logTag, "confirm pass change focus, hasFocus: " + hasFocus);
                CreateAccountBinding createBinding = createFragment.binding;
                // A null binding means the fragment's view is gone; the call reports it and the
                // throw is never reached.
                if (createBinding == null) {
                    l1.b_2.X0("binding");
                    throw null;
                }
                TextInputLayout textInputLayout = createBinding.confirmPassContainer;
                l1.b_2.r(textInputLayout, "confirmPassContainer");
                // Gaining focus returns early, so the match check runs only when the field loses
                // focus.
                if (hasFocus) {
                    // Keep an existing error visible as helper text while the field is edited.
                    if (textInputLayout.v.q) {
                        textInputLayout.setHelperTextEnabled(true);
                        textInputLayout.setHelperText(textInputLayout.getError());
                    }
                    // The error is cleared after being copied, so it reads as helper text while
                    // typing and not as a red error.
                    textInputLayout.setErrorEnabled(false);
                    textInputLayout.setError("");
                    return;
                }
                // On blur the helper text is dropped first, so only the result of the match check
                // below stays visible.
                textInputLayout.setHelperTextEnabled(false);
                textInputLayout.setHelperText("");
                CreateAccountBinding passwordBinding = createFragment.binding;
                if (passwordBinding == null) {
                    l1.b_2.X0("binding");
                    throw null;
                }
                String password = String.valueOf(passwordBinding.password.getText());
                CreateAccountBinding createAccountBinding = createFragment.binding;
                if (createAccountBinding != null) {
                    // The comparison is on the String.valueOf forms, so two empty fields count as
                    // matching and clear the error.
                    if (l1.b_2.h(password, String.valueOf(createAccountBinding.confirmPass.getText()))) {
                        textInputLayout.setErrorEnabled(false);
                        textInputLayout.setError("");
                        return;
                    } else {
                        textInputLayout.setErrorEnabled(true);
                        textInputLayout.setError(createFragment.getString(-2113667057));
                        return;
                    }
                }
                l1.b_2.X0("binding");
                throw null;
            }

            default:
                ResetPasswordFragment resetFragment = (ResetPasswordFragment) this.target;
                int resetStable = ResetPasswordFragment.$stable;
                l1.b_2.s(resetFragment, "this$0");
                Log.i(resetFragment.logTag, "confirm pass change focus, hasFocus: " + hasFocus);
                ResetPasswordBinding resetBinding = resetFragment.binding;
                if (resetBinding == null) {
                    l1.b_2.X0("binding");
                    throw null;
                }
                TextInputLayout textInputLayout2 = resetBinding.confirmContainer;
                l1.b_2.r(textInputLayout2, "confirmContainer");
                if (hasFocus) {
                    // Same handling as the create-account branch, applied to the reset screen's
                    // confirm container.
                    if (textInputLayout2.v.q) {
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
                    l1.b_2.X0("binding");
                    throw null;
                }
                String password2 = String.valueOf(resetPasswordBinding2.password.getText());
                ResetPasswordBinding resetPasswordBinding = resetFragment.binding;
                if (resetPasswordBinding != null) {
                    // An empty password with an empty confirmation matches here as well, so no
                    // error is shown.
                    if (l1.b_2.h(password2, String.valueOf(resetPasswordBinding.confirmPassword.getText()))) {
                        textInputLayout2.setErrorEnabled(false);
                        textInputLayout2.setError("");
                        return;
                    } else {
                        textInputLayout2.setErrorEnabled(true);
                        textInputLayout2.setError(resetFragment.getString(-2113667057));
                        return;
                    }
                }
                l1.b_2.X0("binding");
                throw null;
        }
    }
}
