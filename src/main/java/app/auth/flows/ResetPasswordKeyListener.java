/*
 * Drives Enter-key navigation on the reset-password screen, with one instance per field chosen by
 * mode. Mode 0, the password field, moves focus to confirmPass. Any other mode, the confirm field,
 * calls submitReset on the fragment. Both branches act only on key-down of Enter, log the step
 * under getTAG and return true; other keys return false and go on to the view's default handling.
 */
package app.auth.flows;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import databinding.ResetPasswordBinding;
import io.galrano.auth.ui.ResetPasswordFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ResetPasswordKeyListener implements View.OnKeyListener
{
    // 0: password field, otherwise: confirm password field
    public final int mode;
    public final ResetPasswordFragment fragment;

    public ResetPasswordKeyListener(ResetPasswordFragment resetPasswordFragment, int i) {
        this.mode = i;
        this.fragment = resetPasswordFragment;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        int i2 = this.mode;
        boolean z = false;
        ResetPasswordFragment resetPasswordFragment = this.fragment;
        switch (i2) {
            case 0:
                Intrinsics.checkNotNullParameter(resetPasswordFragment, "this$0");
                // Checking ACTION_DOWN keeps one Enter press from acting twice, since the key-up
                // event fails this test.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
                    Log.i(resetPasswordFragment.getTAG(), "ending password edit, moving to confirm pass");
                    ResetPasswordBinding resetPasswordBinding = resetPasswordFragment.binding;
                    if (resetPasswordBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    resetPasswordBinding.confirmPass.requestFocus();
                    z = true;
                    break;
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(resetPasswordFragment, "this$0");
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
                    Log.i(resetPasswordFragment.getTAG(), "Enter key pressed on confirm pass");
                    // submitReset runs straight from the key event, so Enter on the confirm field
                    // submits without moving focus first.
                    resetPasswordFragment.submitReset();
                    z = true;
                    break;
                }
                break;
        }
        return z;
    }
}
