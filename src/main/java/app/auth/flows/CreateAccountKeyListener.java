/*
 * Moves focus through the create-account name and email fields when Enter is pressed, with one
 * listener instance per field chosen by mode. Mode 0 goes from first name to last name, mode 1
 * from last name to email, and any other mode from email to password, giving the chain first name,
 * last name, email, password. Each step logs the move under the fragment's log tag and returns
 * true to consume the key. Any other key or action returns false.
 */
package app.auth.flows;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import databinding.CreateAccountBinding;
import io.galrano.auth.ui.CreateAccountFragment;

import kotlin.jvm.internal.Intrinsics;

public final class CreateAccountKeyListener implements View.OnKeyListener
{
    // 0: first name, 1: last name, otherwise: email
    public final int mode;
    public final CreateAccountFragment fragment;

    public CreateAccountKeyListener(CreateAccountFragment createAccountFragment, int i) {
        this.mode = i;
        this.fragment = createAccountFragment;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        int i2 = this.mode;
        boolean z = false;
        CreateAccountFragment createAccountFragment = this.fragment;
        switch (i2) {
            case 0:
                Intrinsics.checkNotNullParameter(createAccountFragment, "this$0");
                // Only the key-down half of Enter is acted on; the matching key-up still arrives
                // but fails this test, so focus moves once per press.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
                    Log.i(createAccountFragment.getLogTag(), "ending first name edit, moving to last name");
                    CreateAccountBinding createAccountBinding2 = createAccountFragment.binding;
                    // A null binding means the fragment's view is not available; the Kotlin helper
                    // throws UninitializedPropertyAccessException, so the following throw null is
                    // never reached.
                    if (createAccountBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    createAccountBinding2.lastname.requestFocus();
                    z = true;
                    break;
                }
                break;
            case 1:
                Intrinsics.checkNotNullParameter(createAccountFragment, "this$0");
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
                    Log.i(createAccountFragment.getLogTag(), "ending last name edit, moving to email");
                    CreateAccountBinding createAccountBinding3 = createAccountFragment.binding;
                    if (createAccountBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    createAccountBinding3.email.requestFocus();
                    z = true;
                    break;
                }
                break;
            // The default branch covers every mode other than 0 and 1, so any unexpected mode
            // value behaves as the email field.
            default:
                Intrinsics.checkNotNullParameter(createAccountFragment, "this$0");
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
                    Log.i(createAccountFragment.getLogTag(), "ending email edit, moving to password");
                    CreateAccountBinding createAccountBinding4 = createAccountFragment.binding;
                    if (createAccountBinding4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    createAccountBinding4.password.requestFocus();
                    z = true;
                    break;
                }
                break;
        }
        return z;
    }
}
