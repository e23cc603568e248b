/*
 * Window-insets animation callback that slides the group fragment's root view in step with the
 * keyboard. onPrepare records the view's bottom edge before the layout change and onStart records
 * it after. onProgress then translates the view by the remaining difference between the two,
 * scaled by how much of the keyboard animation is still to run. Both edges fall back to 0 when the
 * fragment has no view, and each step logs under the fragment's TAG.
 */
package app.messages;

import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import io.galrano.app.ui.messages.GroupFragment;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class GroupInsetsCallback extends WindowInsetsAnimation.Callback {
    public final GroupFragment fragment;
    public float startBottom;
    public float endBottom;

    public GroupInsetsCallback(GroupFragment groupFragment) {
        // Dispatch mode 1 is DISPATCH_MODE_CONTINUE_ON_SUBTREE, so child views also receive these
        // animation callbacks.
        super(1);
        this.fragment = groupFragment;
    }

    @Override
    public final void onPrepare(WindowInsetsAnimation windowInsetsAnimation) {
        Intrinsics.checkNotNullParameter(windowInsetsAnimation, "animation");
        GroupFragment groupFragment = this.fragment;
        View view = groupFragment.getView();
        // onPrepare runs before the new layout is applied, so this is the bottom edge at the start
        // position.
        float bottom = (float) (view != null ? view.getBottom() : 0);
        this.startBottom = bottom;
        StringBuilder sb = new StringBuilder("onPrepare, start: ");
        sb.append(bottom);
        Log.i(groupFragment.TAG, sb.toString());
    }

    @Override
    public final WindowInsets onProgress(WindowInsets windowInsets, List list) {
        Object obj;
        Intrinsics.checkNotNullParameter(windowInsets, "insets");
        Intrinsics.checkNotNullParameter(list, "runningAnimations");
        // Looks for the running animation of the IME insets (type mask 8).
        Iterator it = list.iterator();
        while (true) {
            if (it.hasNext()) {
                obj = it.next();
                if ((((WindowInsetsAnimation) obj).getTypeMask() & 8) != 0) {
                    break;
                }
            } else {
                obj = null;
                break;
            }
        }
        WindowInsetsAnimation windowInsetsAnimation = (WindowInsetsAnimation) obj;
        // If no keyboard animation is running, the insets pass through and the view is not moved.
        if (windowInsetsAnimation == null) {
            return windowInsets;
        }
        GroupFragment groupFragment = this.fragment;
        StringBuilder sb = new StringBuilder("onProgress: s: ");
        sb.append(this.startBottom);
        sb.append(" e: ");
        sb.append(this.endBottom);
        Log.i(groupFragment.TAG, sb.toString());
        View view = groupFragment.getView();
        if (view != null) {
            // The offset is (start - end) * (1 - fraction). With start 2000 and end 1200 it is 800
            // at fraction 0, 400 at 0.5 and 0 at 1, so the view begins where it was and eases into
            // its new layout position.
            view.setTranslationY((this.startBottom - this.endBottom) * (((float) 1) - windowInsetsAnimation.getInterpolatedFraction()));
        }
        return windowInsets;
    }

    @Override
    public final WindowInsetsAnimation.Bounds onStart(WindowInsetsAnimation windowInsetsAnimation, WindowInsetsAnimation.Bounds bounds) {
        Intrinsics.checkNotNullParameter(windowInsetsAnimation, "animation");
        Intrinsics.checkNotNullParameter(bounds, "bounds");
        GroupFragment groupFragment = this.fragment;
        View view = groupFragment.getView();
        // onStart runs after the new layout is applied, so this is the end position. The bounds
        // are returned unchanged.
        float bottom = (float) (view != null ? view.getBottom() : 0);
        this.endBottom = bottom;
        StringBuilder sb = new StringBuilder("onStart, end: ");
        sb.append(bottom);
        Log.i(groupFragment.TAG, sb.toString());
        return bounds;
    }
}
