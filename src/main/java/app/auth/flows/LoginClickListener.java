/*
 * Handles three click actions on the login screen, chosen by kind: submitting the login, clearing
 * pending invite state held in a LandingViewModel, and opening the forgot-password sheet. The
 * first and last call into LoginFragment directly. The middle one looks up the LandingViewModel in
 * the fragment's view model store and resets three of its values.
 */
package app.auth.flows;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import android.view.View;

import androidx.lifecycle.ViewModelStore;

import tasks.ApiFactory;
import io.galrano.auth.ui.LoginFragment;
import landing.LandingViewModel;
import app.landing.LandingViewModelFactory;

public final class LoginClickListener implements View.OnClickListener {
    // 0: submit login, 1: clear pending landing state, otherwise open the forgot-password sheet
    public final int kind;
    public final LoginFragment fragment;

    public LoginClickListener(LoginFragment loginFragment, int kind) {
        this.kind = kind;
        this.fragment = loginFragment;
    }

    @Override
    public final void onClick(View view) {

        LoginFragment loginFragment;
        switch (kind) {
            case 0:
                LoginFragment loginFragment2;

                loginFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(loginFragment2, "this$0");
                loginFragment2.submitLogin();
                return;
            case 1:
                loginFragment = this.fragment;
                Intrinsics.checkNotNullParameter(loginFragment, "this$0");

                // The factory comes from ApiFactory and is used only if the store does not already
                // hold a LandingViewModel under the default key.
                LandingViewModelFactory factory = ApiFactory.landingViewModelFactory();
                ViewModelStore viewModelStore = loginFragment.getViewModelStore();
                CreationExtras creationExtras = loginFragment.getDefaultViewModelCreationExtras();
                ViewModelProvider provider = new ViewModelProvider(viewModelStore, factory, creationExtras);
                KClass modelClass = JvmClassMappingKt.getKotlinClass(LandingViewModel.class);
                String qualifiedName = modelClass.getQualifiedName();
                if (qualifiedName == null) {
                    throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
                }
                LandingViewModel landingViewModel = (LandingViewModel) provider.get(
                        "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), LandingViewModel.class);
                // All three are set to null together, so no invite token, account invite or
                // pending action remains.
                landingViewModel.setInviteToken(null);
                landingViewModel.setAccountInvite(null);
                landingViewModel.setPendingAction(null);
                return;
            default:
                loginFragment = this.fragment;
                Intrinsics.checkNotNullParameter(loginFragment, "this$0");
                // A new sheet is created on every click and shown in the child fragment manager
                // under the tag ForgotPasswordSheet.
                new ForgotPasswordSheet().show(loginFragment.getChildFragmentManager(), "ForgotPasswordSheet");
                return;
        }
    }
}
