/*
 * Task posted to act on a search NestedScrollView, with the action code choosing the work. Action
 * 1 scrolls the container one page down. Action 0 and any other code make it visible, the same
 * step used from the group and thread screens.
 */
package app.messages;

import android.view.View;
import androidx.core.widget.NestedScrollView;

import io.galrano.app.ui.messages.GroupFragment;
import io.galrano.app.ui.messages.ThreadFragment;

import kotlin.jvm.internal.Intrinsics;

public final class SearchRevealRunnable implements Runnable {
    public final int action;
    public final NestedScrollView searchContainer;

    public SearchRevealRunnable(NestedScrollView nestedScrollView, int i) {
        this.action = i;
        this.searchContainer = nestedScrollView;
    }

    @Override
    public final void run() {
        int i = this.action;
        NestedScrollView nestedScrollView = this.searchContainer;
        switch (i) {
            case 0:
                int i2 = GroupFragment.ZERO;
                Intrinsics.checkNotNullParameter(nestedScrollView, "$searchContainer");
                nestedScrollView.setVisibility(View.VISIBLE);
                return;
            case 1:
                // 130 is View.FOCUS_DOWN, so the content moves one page towards the bottom.
                nestedScrollView.pageScroll(130);
                return;
            default:
                int i3 = ThreadFragment.ZERO;
                Intrinsics.checkNotNullParameter(nestedScrollView, "$searchContainer");
                nestedScrollView.setVisibility(View.VISIBLE);
                return;
        }
    }
}
