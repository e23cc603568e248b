/*
 * Handles the soft keyboard action key on two create-account fields, with behaviour picked by
 * mode. Mode 0 moves focus from the password field to confirm password on the Next action. Any
 * other mode asks the fragment to submit the form on Done.
 */
package app.auth.flows;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import databinding.CreateAccountBinding;
import io.galrano.auth.ui.CreateAccountFragment;

import kotlin.jvm.internal.Intrinsics;

public final class CreateAccountEditorActionListener implements TextView.OnEditorActionListener
{
    // 0: move to the confirm password field, otherwise: submit the form
    public final int mode;
    public final CreateAccountFragment fragment;

    public CreateAccountEditorActionListener(CreateAccountFragment createAccountFragment, int i) {
        this.mode = i;
        this.fragment = createAccountFragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        int i2 = this.mode;
        boolean z = false;
        CreateAccountFragment createAccountFragment = this.fragment;
        switch (i2) {
            case 0:
                Intrinsics.checkNotNullParameter(createAccountFragment, "this$0");
                // Only IME_ACTION_NEXT is consumed here; other action ids return false so the
                // editor applies its default behaviour.
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    CreateAccountBinding createAccountBinding = createAccountFragment.binding;
                    // binding is null until the fragment's view is set up; the Kotlin helper then
                    // throws UninitializedPropertyAccessException, so the throw null after it
                    // never runs.
                    if (createAccountBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    createAccountBinding.confirmPassword.requestFocus();
                    z = true;
                    break;
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(createAccountFragment, "this$0");
                // Submission happens on Done while z is left false, so this mode returns false for
                // every action id.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    createAccountFragment.submitAccountForm();
                    break;
                }
                break;
        }
        return z;
    }
}
