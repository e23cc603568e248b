package app.settings.ui;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import io.galrano.app.settings.ui.ChangePasswordFragment;

/**
 * A View.OnKeyListener that handles key events in the new password (mode 0) and confirm password
 * (any other mode) EditTexts.
 */
public final class ChangePasswordKeyListener implements View.OnKeyListener {

    public final int mode;

    public final ChangePasswordFragment fragment;

    public ChangePasswordKeyListener(ChangePasswordFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    /**
     * Mode 0 moves focus on Enter; every other mode submits, so any nonzero mode behaves as the
     * confirm field.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (mode) {
            case 0:
                // Listener for the password EditText
                // Check for both ACTION_DOWN and Enter key press
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    Log.i(fragment.logTag, "ending password edit, moving to confirm pass");
                    fragment.binding.confirmPass.requestFocus();
                    return true; // We've consumed the event
                }
                return false; // We haven't consumed the event
            // Any mode other than 0 lands here.
            default:
                // Listener for the confirm password EditText
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    Log.i(fragment.logTag, "Enter key pressed on confirm pass");
                    fragment.attemptPasswordChange();
                    return true;
                }
                return false;
        }
    }

}
