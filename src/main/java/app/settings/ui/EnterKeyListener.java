/*
 * Handles key events for two input fields, chosen by kind: 0 is the OTP verification code field
 * and any other value is the YubiKey PIN field. Releasing Enter runs the field's action and
 * consumes the event. Every other key event only re-checks whether the field has text, enables a
 * button to match, and leaves the event to the field.
 */
package app.settings.ui;

import android.view.KeyEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import io.galrano.app.settings.ui.NewOTPAuthFragment;

/**
 * Input key listener that starts a verification flow when Enter is pressed.
 */
public final class EnterKeyListener implements View.OnKeyListener {

    public final int kind;

    public final androidx.fragment.app.Fragment owner;

    /**
     * Creates a listener for one settings input field.
     */
    public EnterKeyListener(androidx.fragment.app.Fragment baseFragment, int kind) {
        this.kind = kind;
        this.owner = baseFragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (kind) {
            case 0: {
                NewOTPAuthFragment fragment = (NewOTPAuthFragment) owner;
                int ZERO = NewOTPAuthFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                boolean handled = false;
                boolean hasText = true;
                // 66 is KeyEvent.KEYCODE_ENTER and action 1 is ACTION_UP, so only the release of
                // Enter starts verification; the Enter press itself falls to the else branch.
                if (keyCode == 66 && event.getAction() == 1) {
                    fragment.beginVerification();
                    handled = true;
                } else {
                    databinding.FragmentOtpAuthBinding binding = fragment.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    CharSequence text = binding.verificationCodeEditText.getText();
                    // Null or empty text disables the cancel button; for example, "12" enables it.
                    if (text == null || text.length() <= 0) {
                        hasText = false;
                    }
                    binding.cancelButton.setEnabled(hasText);
                }
                // Returning false lets the field itself handle every key except a released Enter.
                return handled;
            }
            default: {
                YubiKeyBottomSheetFragment fragment = (YubiKeyBottomSheetFragment) owner;
                int INITIAL_FLAG = YubiKeyBottomSheetFragment.INITIAL_FLAG;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                boolean handled = false;
                if (keyCode == 66 && event.getAction() == 1) {
                    // In this branch Enter only hides the keyboard; confirming the PIN is left to
                    // the OK button.
                    fragment.hideKeyboard();
                    handled = true;
                } else {
                    app.databinding.YubiKeyBottomSheetBinding binding = fragment.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    CharSequence text = binding.pin.getText();
                    // Same rule as the OTP branch: the OK button is enabled only while the PIN has
                    // at least one character.
                    boolean hasText = text != null && text.length() > 0;
                    binding.yubikeyAuthButtonOk.setEnabled(hasText);
                }
                return handled;
            }
        }
    }
}
