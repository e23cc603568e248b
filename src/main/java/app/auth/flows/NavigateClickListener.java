/*
 * Navigates to the email and password screen on click, using the action from the create-account
 * screen for kind 0 and the action from the reset-password screen otherwise.
 */
package app.auth.flows;

import kotlin.jvm.internal.Intrinsics;
import androidx.navigation.Navigation;

import android.view.View;

import io.galrano.auth.ui.CreateAccountFragment;
import io.galrano.auth.ui.ResetPasswordFragment;

public final class NavigateClickListener implements View.OnClickListener {
    // 0: create-account screen, otherwise reset-password screen
    public final int kind;
    /**
     * The navigation controller is looked up from this captured view, not from the clicked one, so
     * this view must sit inside a navigation host.
     */
    public final View view;

    public NavigateClickListener(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        View view2;
        switch (this.kind) {
            case 0:
                view2 = this.view;
                Intrinsics.checkNotNullParameter(view2, "$view");
                Navigation.findNavController(view2).navigate(R.id.action_createAccountFragment_to_emailPasswordFragment, null);
                break;
            default:
                view2 = this.view;
                Intrinsics.checkNotNullParameter(view2, "$view");
                Navigation.findNavController(view2).navigate(R.id.action_reset_password_to_emailPasswordFragment, null);
                break;
        }
    }
}
