/*
 * Enables or disables the submit button of three forms, chosen by kind: create account, forgot
 * password and reset password. The work happens in afterTextChanged, which rereads every relevant
 * field from the fragment's binding after each edit and recomputes the button state from scratch,
 * so the result is the same whichever field changed. The create-account and reset cases check
 * passwords with LoginViewModel.validatePassword and first fetch a LoginViewModel from the
 * fragment's own view model store. The forgot-password case looks only at the edited text.
 */
package app.auth.flows;

import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.lifecycle.ViewModelStore;

import databinding.CreateAccountBinding;
import databinding.ForgotPasswordBinding;
import databinding.ResetPasswordBinding;
import io.galrano.auth.ui.CreateAccountFragment;
import io.galrano.auth.ui.ResetPasswordFragment;

public final class FormTextWatcher implements TextWatcher {

    // 0: create-account screen, 1: forgot-password sheet, otherwise reset-password screen
    public final int kind;
    /**
     * Cast per kind to CreateAccountFragment, ForgotPasswordSheet or ResetPasswordFragment; a
     * mismatched type throws ClassCastException on the first edit.
     */
    public final Fragment target;

    public FormTextWatcher(Fragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        boolean nameFilled;
        Fragment baseFragment;
        boolean canSubmit;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(editable, "s");
                CreateAccountFragment createFragment = (CreateAccountFragment) this.target;

                // Obtains the LoginViewModel from the fragment's view model store.
                ViewModelFactory factory = new ViewModelFactory();
                ViewModelStore viewModelStore = createFragment.getViewModelStore();
                CreationExtras creationExtras = createFragment.getDefaultViewModelCreationExtras();
                // Built on the fragment's own store, so after the first call each edit gets the
                // instance already held there instead of a new one.
                ViewModelProvider provider = new ViewModelProvider(viewModelStore, factory, creationExtras);
                KClass modelClass = JvmClassMappingKt.getKotlinClass(LoginViewModel.class);
                String qualifiedName = modelClass.getQualifiedName();
                // getQualifiedName is null for local and anonymous classes, which cannot be stored
                // under a named key.
                if (qualifiedName == null) {
                    throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
                }
                // The key matches the default key ViewModelProvider uses for a class:
                // "androidx.lifecycle.ViewModelProvider.DefaultKey:" plus LoginViewModel's
                // qualified name. Lookups by class alone in this store therefore share the
                // instance.
                LoginViewModel loginViewModel = (LoginViewModel) provider.get(
                        "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), LoginViewModel.class);
                // Each field read rechecks binding and throws UninitializedPropertyAccessException
                // when it is null.
                CreateAccountBinding createBinding = createFragment.binding;
                if (createBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String firstNameStr = String.valueOf(createBinding.firstname.getText());
                CreateAccountBinding createBinding2 = createFragment.binding;
                if (createBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String lastNameStr = String.valueOf(createBinding2.lastname.getText());
                CreateAccountBinding createBinding3 = createFragment.binding;
                if (createBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String emailStr = String.valueOf(createBinding3.email.getText());
                CreateAccountBinding createBinding4 = createFragment.binding;
                if (createBinding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String accountPassword = String.valueOf(createBinding4.password.getText());
                CreateAccountBinding createBinding5 = createFragment.binding;
                if (createBinding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String accountConfirm = String.valueOf(createBinding5.confirmPassword.getText());
                CreateAccountBinding createBinding6 = createFragment.binding;
                if (createBinding6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // At least one of first or last name must be filled, and the email must be valid.
                // The password must be non-empty, accepted by validatePassword (a null result) and
                // equal to the confirmation. For example, first "" and last "Lee" with a valid
                // email and matching accepted passwords enables the button, while two empty names
                // disable it.
                boolean canCreate = (!Intrinsics.areEqual(firstNameStr, "") || !Intrinsics.areEqual(lastNameStr, ""))
                        && !Intrinsics.areEqual(emailStr, "") && LoginViewModel.isValidEmail(emailStr)
                        && !Intrinsics.areEqual(accountPassword, "") && LoginViewModel.validatePassword(accountPassword) == null
                        && Intrinsics.areEqual(accountPassword, accountConfirm);
                // Set on every edit, so clearing any required field disables the button again
                // right away.
                createBinding6.loginButton.setEnabled(canCreate);
                break;
            case 1:
                // Only the edited text's length matters: null or empty disables submit and any
                // character enables it, with no check of the email format.
                nameFilled = true;
                if (editable == null) {
                    nameFilled = false;
                } else if (editable.length() <= 0) {
                    nameFilled = false;
                }
                ForgotPasswordBinding sheetBinding = ((ForgotPasswordSheet) this.target).binding;
                if (sheetBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The button state comes from the edited field alone, not from a reread of the
                // sheet's fields.
                sheetBinding.submitButton.setEnabled(nameFilled);
                break;
            default:
                baseFragment = this.target;
                Intrinsics.checkNotNullParameter(editable, "s");
                final ResetPasswordFragment resetFragment = (ResetPasswordFragment) baseFragment;

                // Obtained the same way as in the create-account case, from the reset fragment's
                // own store.
                ViewModelFactory resetFactory = new ViewModelFactory();
                ViewModelStore resetViewModelStore = resetFragment.getViewModelStore();
                CreationExtras resetCreationExtras = resetFragment.getDefaultViewModelCreationExtras();
                ViewModelProvider resetProvider = new ViewModelProvider(resetViewModelStore, resetFactory, resetCreationExtras);
                KClass resetModelClass = JvmClassMappingKt.getKotlinClass(LoginViewModel.class);
                String resetQualifiedName = resetModelClass.getQualifiedName();
                if (resetQualifiedName == null) {
                    throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
                }
                LoginViewModel loginViewModel2 = (LoginViewModel) resetProvider.get(
                        "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(resetQualifiedName), LoginViewModel.class);
                ResetPasswordBinding resetBinding = resetFragment.binding;
                if (resetBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String passwordStr = String.valueOf(resetBinding.password.getText());
                ResetPasswordBinding resetBinding2 = resetFragment.binding;
                if (resetBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String confirmStr = String.valueOf(resetBinding2.confirmPass.getText());
                ResetPasswordBinding resetBinding3 = resetFragment.binding;
                if (resetBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The button is enabled only when both fields are filled, equal and accepted by
                // validatePassword. For example, "" with anything gives false, "abc1" against
                // "abc2" gives false, and two equal passwords that validatePassword accepts give
                // true.
                View view = resetBinding3.resetBtn;
                Intrinsics.checkNotNullExpressionValue(view, "resetBtn");
                if (Intrinsics.areEqual(passwordStr, "")) {
                    canSubmit = false;
                } else if (Intrinsics.areEqual(confirmStr, "")) {
                    canSubmit = false;
                } else {
                    canSubmit = Intrinsics.areEqual(passwordStr, confirmStr) && LoginViewModel.validatePassword(passwordStr) == null;
                }
                view.setEnabled(canSubmit);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // These callbacks only check that the text is non-null, and the forgot-password case skips
        // even that; no state changes before afterTextChanged runs.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(charSequence, "s");
                break;
            case 1:
                return;
            default:
                Intrinsics.checkNotNullParameter(charSequence, "s");
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Same as beforeTextChanged: a null check for every kind except 1.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(charSequence, "s");
                break;
            case 1:
                return;
            default:
                Intrinsics.checkNotNullParameter(charSequence, "s");
                break;
        }
    }
}
