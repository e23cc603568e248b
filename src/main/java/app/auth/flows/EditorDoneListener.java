/*
 * Handles keyboard actions for the forgot-password sheet, the login screen and the reset-password
 * screen, picked by kind. In each case only the Done action submits: the sheet calls submitEmail,
 * the login screen calls submitLogin and the reset screen calls submitReset.
 */
package app.auth.flows;

import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.Fragment;

import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import io.galrano.auth.ui.LoginFragment;
import io.galrano.auth.ui.ResetPasswordFragment;

public final class EditorDoneListener implements TextView.OnEditorActionListener {
    // 0: forgot-password sheet, 1: login screen, otherwise reset-password screen
    public final int kind;
    public final Fragment target;

    public EditorDoneListener(Fragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        Fragment baseFragment;
        switch (this.kind) {
            case 0:
                ForgotPasswordSheet sheet = (ForgotPasswordSheet) this.target;
                Intrinsics.checkNotNullParameter(sheet, "this$0");
                // 6 is EditorInfo.IME_ACTION_DONE; other actions such as Next are ignored here.
                if (actionId == 6) {
                    sheet.submitEmail();
                }
                break;
            case 1:
                LoginFragment loginFragment = (LoginFragment) this.target;
                Intrinsics.checkNotNullParameter(loginFragment, "this$0");
                // In the login case every action id is logged, whether or not it submits.
                Log.i("mercury", "otp edit done, " + actionId);
                if (actionId == 6) {
                    loginFragment.submitLogin();
                }
                break;
            default:
                baseFragment = this.target;
                ResetPasswordFragment resetFragment = (ResetPasswordFragment) baseFragment;
                Intrinsics.checkNotNullParameter(resetFragment, "this$0");
                if (actionId == 6) {
                    Log.i(resetFragment.getTAG(), "Done key pressed on confirm pass");
                    resetFragment.submitReset();
                    // Only the reset screen reports the Done action as handled. The other cases
                    // return false, so the keyboard's default handling still runs after
                    // submitting.
                    return true;
                }
                return false;
        }
        return false;
    }
}
