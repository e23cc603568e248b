/*
 * Re-evaluates the submit button after each edit of a password field by calling
 * updateSubmitButtonState.
 */
package app.settings.ui;

import android.text.Editable;
import android.text.TextWatcher;

import io.galrano.app.settings.ui.ChangePasswordFragment;

public final class PasswordTextWatcher implements TextWatcher {

    public final ChangePasswordFragment fragment;

    public PasswordTextWatcher(ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Not used
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Not used
    }

    @Override
    public void afterTextChanged(Editable s) {
        // afterTextChanged runs once the Editable holds the new text, so the state check sees the
        // final content.
        fragment.updateSubmitButtonState();
    }
}
