/*
 * Submits the password change when the keyboard's Done action fires on the confirm-password field.
 * Any other action is left to default handling.
 */
package app.settings.ui;

import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import io.galrano.app.settings.ui.ChangePasswordFragment;

public final class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    public final ChangePasswordFragment fragment;

    public PasswordEditorActionListener(ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Listener for the confirm password EditText
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            Log.i(fragment.logTag, "Done key pressed on confirm pass");
            fragment.attemptPasswordChange();
            // Returning true marks the action as handled. false lets the default handling for that
            // action proceed.
            return true;
        }
        return false;
    }

}
