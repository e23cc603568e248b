package app.auth.flows;

import android.view.View;

import androidx.lifecycle.ViewModelStore;

import tasks.ApiFactory;
import io.galrano.auth.ui.LoginFragment;
import landing.LandingViewModel;
import app.landing.LandingViewModelFactory;

/**
 * One click listener for three login-screen actions, selected by kind.
 */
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
                int submitStable = LoginFragment.$stable;
                l1.b_2.s(loginFragment2, "this$0");
                loginFragment2.submitLogin();
                return;
            case 1:
                loginFragment = this.fragment;
                int clearStable = LoginFragment.$stable;
                l1.b_2.s(loginFragment, "this$0");

                // The landing view model comes from the login fragment's own store with the
                // landing factory, so it is keyed per store by class name.
                LandingViewModelFactory factory = ApiFactory.landingViewModelFactory();
                ViewModelStore viewModelStore = loginFragment.getViewModelStore();
                l0.b_2 creationExtras = loginFragment.getDefaultViewModelCreationExtras();
                h3.f_2 provider = new h3.f_2(viewModelStore, factory, creationExtras);
                G3.d_2 modelClass = G3.B_2.v0(LandingViewModel.class);
                String qualifiedName = modelClass.n();
                if (qualifiedName == null) {
                    throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
                }
                LandingViewModel landingViewModel = (LandingViewModel) provider.y(
                        "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), modelClass);
                // All three pending landing values are cleared together, so no leftover invite or
                // action is applied later.
                landingViewModel.inviteToken = null;
                landingViewModel.accountInvite = null;
                landingViewModel.pendingAction = null;
                return;
            default:
                loginFragment = this.fragment;
                int sheetStable = LoginFragment.$stable;
                l1.b_2.s(loginFragment, "this$0");
                // The sheet is shown in the child fragment manager under a fixed tag, so it lives
                // and dies with the login fragment.
                new ForgotPasswordSheet().F(loginFragment.getChildFragmentManager(), "ForgotPasswordSheet");
                return;
        }
    }
}
