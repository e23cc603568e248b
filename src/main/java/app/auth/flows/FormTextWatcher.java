package app.auth.flows;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.lifecycle.ViewModelStore;

import databinding.CreateAccountBinding;
import databinding.ForgotPasswordBinding;
import databinding.ResetPasswordBinding;
import io.galrano.auth.ui.CreateAccountFragment;
import io.galrano.auth.ui.ResetPasswordFragment;

/**
 * Recomputes whether the submit button is enabled after every edit; kind picks the screen and its
 * rules.
 */
public final class FormTextWatcher implements TextWatcher {

    // 0: create-account screen, 1: forgot-password sheet, otherwise reset-password screen
    public final int kind;
    public final i0.A_2 target;

    public FormTextWatcher(i0.A_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        boolean nameFilled;
        i0.A_2 baseFragment;
        boolean canSubmit;
        switch (this.kind) {
            case 0:
                l1.b_2.s(editable, "s");
                CreateAccountFragment createFragment = (CreateAccountFragment) this.target;
                int createStable = CreateAccountFragment.$stable;

                // Obtains the LoginViewModel from the fragment's view model store.
                LoginViewModelFactory factory = new LoginViewModelFactory();
                ViewModelStore viewModelStore = createFragment.getViewModelStore();
                l0.b_2 creationExtras = createFragment.getDefaultViewModelCreationExtras();
                h3.f_2 provider = new h3.f_2(viewModelStore, factory, creationExtras);
                G3.d_2 modelClass = G3.B_2.v0(LoginViewModel.class);
                String qualifiedName = modelClass.n();
                if (qualifiedName == null) {
                    throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
                }
                // The key joins the default-key prefix with the class name, so every lookup for
                // LoginViewModel in this store gets the same instance.
                LoginViewModel loginViewModel = (LoginViewModel) provider.y(
                        "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), modelClass);
                CreateAccountBinding createBinding = createFragment.binding;
                if (createBinding == null) {
                    l1.b_2.X0("binding");
                    throw null;
                }
                String firstNameStr = String.valueOf(createBinding.firstName.getText());
                CreateAccountBinding createBinding2 = createFragment.binding;
                if (createBinding2 == null) {
                    l1.b_2.X0("binding");
                    throw null;
                }
                String lastNameStr = String.valueOf(createBinding2.lastName.getText());
                CreateAccountBinding createBinding3 = createFragment.binding;
                if (createBinding3 == null) {
                    l1.b_2.X0("binding");
                    throw null;
                }
                String emailStr = String.valueOf(createBinding3.email.getText());
                CreateAccountBinding createBinding4 = createFragment.binding;
                if (createBinding4 == null) {
                    l1.b_2.X0("binding");
                    throw null;
                }
                String accountPassword = String.valueOf(createBinding4.password.getText());
                CreateAccountBinding createBinding5 = createFragment.binding;
                if (createBinding5 == null) {
                    l1.b_2.X0("binding");
                    throw null;
                }
                String accountConfirm = String.valueOf(createBinding5.confirmPass.getText());
                CreateAccountBinding createBinding6 = createFragment.binding;
                if (createBinding6 == null) {
                    l1.b_2.X0("binding");
                    throw null;
                }
                // A first or last name is enough, but the email must be non-empty and valid, and
                // the password non-empty, accepted by validatePassword (null means no problem) and
                // equal to the confirmation.
                boolean canCreate = (!l1.b_2.h(firstNameStr, "") || !l1.b_2.h(lastNameStr, ""))
                        && !l1.b_2.h(emailStr, "") && LoginViewModel.isValidEmail(emailStr)
                        && !l1.b_2.h(accountPassword, "") && LoginViewModel.validatePassword(accountPassword) == null
                        && l1.b_2.h(accountPassword, accountConfirm);
                createBinding6.createAccountBtn.setEnabled(canCreate);
                break;
            case 1:
                // The sheet needs only a non-empty field; a null editable counts as empty.
                nameFilled = true;
                if (editable == null) {
                    nameFilled = false;
                } else if (editable.length() <= 0) {
                    nameFilled = false;
                }
                ForgotPasswordBinding sheetBinding = ((ForgotPasswordSheet) this.target).binding;
                if (sheetBinding == null) {
                    l1.b_2.X0("binding");
                    throw null;
                }
                sheetBinding.submitBtn.setEnabled(nameFilled);
                break;
            default:
                baseFragment = this.target;
                l1.b_2.s(editable, "s");
                final ResetPasswordFragment resetFragment = (ResetPasswordFragment) baseFragment;
                int resetStable = ResetPasswordFragment.$stable;

                LoginViewModelFactory resetFactory = new LoginViewModelFactory();
                ViewModelStore resetViewModelStore = resetFragment.getViewModelStore();
                l0.b_2 resetCreationExtras = resetFragment.getDefaultViewModelCreationExtras();
                h3.f_2 resetProvider = new h3.f_2(resetViewModelStore, resetFactory, resetCreationExtras);
                G3.d_2 resetModelClass = G3.B_2.v0(LoginViewModel.class);
                String resetQualifiedName = resetModelClass.n();
                if (resetQualifiedName == null) {
                    throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
                }
                LoginViewModel loginViewModel2 = (LoginViewModel) resetProvider.y(
                        "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(resetQualifiedName), resetModelClass);
                ResetPasswordBinding resetBinding = resetFragment.binding;
                if (resetBinding == null) {
                    l1.b_2.X0("binding");
                    throw null;
                }
                String passwordStr = String.valueOf(resetBinding.password.getText());
                ResetPasswordBinding resetBinding2 = resetFragment.binding;
                if (resetBinding2 == null) {
                    l1.b_2.X0("binding");
                    throw null;
                }
                String confirmStr = String.valueOf(resetBinding2.confirmPassword.getText());
                ResetPasswordBinding resetBinding3 = resetFragment.binding;
                if (resetBinding3 == null) {
                    l1.b_2.X0("binding");
                    throw null;
                }
                View view = resetBinding3.resetBtn;
                l1.b_2.r(view, "resetBtn");
                // Either field being empty disables the button before the match and strength
                // checks run.
                if (l1.b_2.h(passwordStr, "")) {
                    canSubmit = false;
                } else if (l1.b_2.h(confirmStr, "")) {
                    canSubmit = false;
                } else {
                    // Both fields must match and the password must pass validatePassword.
                    canSubmit = l1.b_2.h(passwordStr, confirmStr) && LoginViewModel.validatePassword(passwordStr) == null;
                }
                view.setEnabled(canSubmit);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // These callbacks only run the null checks for kinds 0 and other; kind 1 does nothing.
        switch (this.kind) {
            case 0:
                l1.b_2.s(charSequence, "s");
                break;
            case 1:
                return;
            default:
                l1.b_2.s(charSequence, "s");
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.kind) {
            case 0:
                l1.b_2.s(charSequence, "s");
                break;
            case 1:
                return;
            default:
                l1.b_2.s(charSequence, "s");
                break;
        }
    }
}
