/*
 * Sends a form to its fragment's submit method on click, chosen by kind: submitAccountForm on the
 * create-account screen, submitEmail on the forgot-password sheet and submitReset on the
 * reset-password screen. It makes no checks of its own, so each submit method receives every
 * click.
 */
package app.auth.flows;

import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.Fragment;

import android.view.View;

import io.galrano.auth.ui.CreateAccountFragment;
import io.galrano.auth.ui.ResetPasswordFragment;

public final class FragmentClickListener implements View.OnClickListener {
    // 0: create-account screen, 1: forgot-password sheet, otherwise reset-password screen
    public final int kind;
    /**
     * Cast to the fragment type for kind on each click, so a mismatched type throws
     * ClassCastException at that point rather than at construction.
     */
    public final Fragment target;

    public FragmentClickListener(Fragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Fragment baseFragment;
        switch (this.kind) {
            case 0:
                CreateAccountFragment createFragment = (CreateAccountFragment) this.target;
                Intrinsics.checkNotNullParameter(createFragment, "this$0");
                createFragment.submitAccountForm();
                break;
            case 1:
                ForgotPasswordSheet sheet = (ForgotPasswordSheet) this.target;
                Intrinsics.checkNotNullParameter(sheet, "this$0");
                sheet.submitEmail();
                break;
            default:
                baseFragment = this.target;
                ResetPasswordFragment resetFragment = (ResetPasswordFragment) baseFragment;
                Intrinsics.checkNotNullParameter(resetFragment, "this$0");
                resetFragment.submitReset();
                break;
        }
    }
}
