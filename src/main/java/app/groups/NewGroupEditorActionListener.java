/*
 * Moves focus on the new group screen when the keyboard's "next" action is pressed in one of two
 * text fields. Mode 0 sends focus to focusAfterFirstInput and any other mode to
 * focusAfterSecondInput; only that action is consumed.
 */
package app.groups;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import databinding.NewGroupBinding;
import io.galrano.app.ui.groups.NewGroupFragment;

public final class NewGroupEditorActionListener implements TextView.OnEditorActionListener {
    // selects which input receives focus on the "next" action
    public final int actionId;
    public final NewGroupFragment fragment;

    public NewGroupEditorActionListener(NewGroupFragment newGroupFragment, int i) {
        this.actionId = i;
        this.fragment = newGroupFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean handled = false;
        switch (actionId) {
            case 0: {
                // Any other action returns false, so the text view's default handling still runs
                // for it.
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    NewGroupBinding binding = this.fragment.binding;
                    binding.focusAfterFirstInput.requestFocus();
                    handled = true;
                }
                return handled;
            }
            default: {
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    NewGroupBinding binding = this.fragment.binding;
                    binding.focusAfterSecondInput.requestFocus();
                    handled = true;
                }
                return handled;
            }
        }
    }
}
