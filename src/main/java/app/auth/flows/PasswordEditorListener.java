/*
 * Handles keyboard actions on the login password field. On Done it moves focus to the one-time
 * code field when LoginViewModel reports getHasOtp, and otherwise submits the login. Every action
 * is logged under the fragment's tag.
 */
package app.auth.flows;

import kotlin.jvm.internal.Intrinsics;

import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import io.galrano.auth.ui.LoginFragment;

public final class PasswordEditorListener implements TextView.OnEditorActionListener {
    public final LoginFragment fragment;
    public final TextInputEditText otpEditText;

    public PasswordEditorListener(LoginFragment loginFragment, TextInputEditText textInputEditText) {
        this.fragment = loginFragment;
        this.otpEditText = textInputEditText;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        LoginFragment loginFragment = this.fragment;
        Intrinsics.checkNotNullParameter(loginFragment, "this$0");
        TextInputEditText otpEditText = this.otpEditText;
        Intrinsics.checkNotNullParameter(otpEditText, "$otpEditText");
        Log.i(loginFragment.getTAG(), "password edit done, " + actionId);
        // 6 is EditorInfo.IME_ACTION_DONE; other actions only reach the log.
        if (actionId == 6) {
            LoginViewModel loginViewModel = loginFragment.loginViewModel;
            if (loginViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("loginViewModel");
                throw null;
            }
            // Move on to the one-time code field when it is required, else submit.
            if (loginViewModel.getHasOtp()) {
                otpEditText.requestFocus();
            } else {
                loginFragment.submitLogin();
            }
        }
        // Always returns false, so the keyboard's default handling still runs after focus moves or
        // the login is submitted.
        return false;
    }
}
