package app.auth.flows;

import android.view.View;

import io.galrano.auth.ui.CreateAccountFragment;
import io.galrano.auth.ui.ResetPasswordFragment;

/**
 * Holds a view rather than a fragment, because navigation is resolved from the view the listener
 * was built with.
 */
public final class NavigateClickListener implements View.OnClickListener {
    // 0: create-account screen, otherwise reset-password screen
    public final int kind;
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
                int createStable = CreateAccountFragment.$stable;
                l1.b_2.s(view2, "$view");
                // Navigates to a destination picked by the resource id; the reset branch uses a
                // different id.
                s1.k_2.T(view2).m(-2113863675, null);
                break;
            default:
                view2 = this.view;
                int resetStable = ResetPasswordFragment.$stable;
                l1.b_2.s(view2, "$view");
                s1.k_2.T(view2).m(-2113863673, null);
                break;
        }
    }
}
