package app.settings.ui;

import android.view.View;

import app.auth.flows.LoginViewModel;
import io.galrano.app.settings.ui.ChangePasswordFragment;

/**
 * Focus listener that forwards focus changes to the password-change fragment.
 */
public final class ConfirmFocusListener implements View.OnFocusChangeListener {

    public final ChangePasswordFragment fragment;

    public final LoginViewModel fieldState;

    /**
     * Creates a focus listener bound to one fragment and field state.
     */
    public ConfirmFocusListener(ChangePasswordFragment fragment, LoginViewModel loginViewModel) {
        this.fragment = fragment;
        this.fieldState = loginViewModel;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // All handling lives in the fragment; this class only carries the fragment and field state
        // into the static call.
        ChangePasswordFragment.onPasswordFocusChanged(this.fragment, this.fieldState, hasFocus);
    }
}
