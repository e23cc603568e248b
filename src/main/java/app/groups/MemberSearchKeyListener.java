/*
 * Key handler for a member search field that ends editing when Enter is pressed. On the key-down
 * of Enter it closes the field's drop down, clears its focus, hides the soft keyboard through the
 * stored view's window and reports the event as handled. Both modes run the same steps and differ
 * only in the fragment class they cast to and the line they log. A fragment of the wrong class for
 * the mode throws ClassCastException.
 */
package app.groups;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import base.BaseFragment;
import io.galrano.app.ui.groups.GroupMemberListFragment;
import io.galrano.app.ui.groups.NewDirectMessageFragment;

public final class MemberSearchKeyListener implements View.OnKeyListener {
    public final BaseFragment fragment;
    public final MaterialAutoCompleteTextView memberSearchField;
    public final View view;

    // 0: member list screen, otherwise: new direct message screen
    public final int mode;

    public MemberSearchKeyListener(BaseFragment baseFragment, MaterialAutoCompleteTextView materialAutoCompleteTextView, View view, int i) {
        this.mode = i;
        this.fragment = baseFragment;
        this.memberSearchField = materialAutoCompleteTextView;
        this.view = view;
    }

    /** The group member list's field (mode 0). */
    public MemberSearchKeyListener(BaseFragment baseFragment, MaterialAutoCompleteTextView materialAutoCompleteTextView, View view) {
        this(baseFragment, materialAutoCompleteTextView, view, 0);
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Starts true and is cleared for any key other than an Enter key-down.
        boolean handled = true;
        InputMethodManager inputMethodManager = null;
        switch (mode) {
            case 0: {
                GroupMemberListFragment groupMemberListFragment = (GroupMemberListFragment) this.fragment;
                Log.i(groupMemberListFragment.logTag, "setOnKeyOnListener called with " + i + " and " + keyEvent);
                // keyEvent must not be null. The Enter key-up that follows does not match, so it
                // returns false and goes to the view's default handling.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
                    this.memberSearchField.dismissDropDown();
                    this.memberSearchField.clearFocus();
                    Context context = groupMemberListFragment.getContext();
                    Object systemService;
                    // getContext is null when the fragment is not attached; then no keyboard is
                    // hidden, but the key still counts as handled.
                    if (context != null) {
                        systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    } else {
                        systemService = null;
                    }
                    if (systemService instanceof InputMethodManager) {
                        inputMethodManager = (InputMethodManager) systemService;
                    }
                    if (inputMethodManager != null) {
                        // The window token comes from the view given at construction, not from the
                        // view the key arrived on.
                        inputMethodManager.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
                    }
                } else {
                    handled = false;
                }
                return handled;
            }
            // Any mode other than 0 is the direct message screen and must come with a
            // NewDirectMessageFragment.
            default: {
                NewDirectMessageFragment newDirectMessageFragment = (NewDirectMessageFragment) this.fragment;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
                    Log.i(newDirectMessageFragment.logTag, "ending email edit, moving to password");
                    this.memberSearchField.dismissDropDown();
                    this.memberSearchField.clearFocus();
                    Context context = newDirectMessageFragment.getContext();
                    Object systemService;
                    if (context != null) {
                        systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    } else {
                        systemService = null;
                    }
                    if (systemService instanceof InputMethodManager) {
                        inputMethodManager = (InputMethodManager) systemService;
                    }
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
                    }
                } else {
                    handled = false;
                }
                return handled;
            }
        }
    }
}
