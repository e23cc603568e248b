/*
 * Routes a click to one of four fragments chosen by mode. Mode 0 submits the password change, 1
 * starts OTP verification, 2 logs out from the settings screen, and any other value hides the
 * YubiKey sheet's keyboard. target must be an instance of the class its mode expects, or the cast
 * in onClick throws ClassCastException.
 */
package app.settings.ui;

import android.view.View;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import tasks.ApiFactory;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;
import landing.LandingViewModel;
import app.landing.LandingViewModelFactory;

import androidx.fragment.app.Fragment;
import io.galrano.app.settings.ui.ChangePasswordFragment;
import io.galrano.app.settings.ui.NewOTPAuthFragment;
import io.galrano.app.settings.ui.SettingsFragment;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.BuildersKt;

/**
 * Click listener shared by several fragments; the mode selects which fragment the target is.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final Fragment target;

    /**
     * Selects both the class target is cast to and the action run.
     */
    public final int mode;

    public FragmentClickListener(Fragment changePasswordFragment, int index) {
        this.mode = index;
        this.target = changePasswordFragment;
    }

    @Override
    public void onClick(View it) {
        switch (mode) {
            case 0: {
                ChangePasswordFragment fragment = (ChangePasswordFragment)this.target;
                fragment.attemptPasswordChange();
                break;
            }
            case 1: {
                NewOTPAuthFragment fragment = (NewOTPAuthFragment)this.target;
                fragment.beginVerification();
                break;
            }
            case 2: {
                SettingsFragment fragment = (SettingsFragment)this.target;
                LandingViewModelFactory factory = ApiFactory.getInstance();
                ViewModelStore store = fragment.getViewModelStore();
                CreationExtras extras = fragment.getDefaultViewModelCreationExtras();
                // With the library's default key, the provider returns the LandingViewModel
                // already in this fragment's store. It builds one with the ApiFactory factory only
                // if none is stored.
                ViewModelProvider vmProvider = new ViewModelProvider(store, factory, extras);
                KClass clazz = Reflection.getOrCreateKotlinClass(LandingViewModel.class);
                String canonicalName = clazz.getQualifiedName();
                // A qualified name is null only for local or anonymous classes.
                if (canonicalName == null)
                    throw new IllegalArgumentException(
                            "Local and anonymous classes can not be ViewModels".toString());
                LandingViewModel landingViewModel = (LandingViewModel) vmProvider.get(
                        "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName,
                        LandingViewModel.class);
                // Shown before the launch so the indicator is visible while the logout coroutine
                // runs.
                fragment.binding.loadingIndicator.show();
                // The job runs in the fragment's lifecycle scope, so it is cancelled once that
                // lifecycle is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                        (kotlin.jvm.functions.Function2) new LogoutContinuation(landingViewModel, fragment, null));
                break;
            }
            default:
                YubiKeyBottomSheetFragment fragment = (YubiKeyBottomSheetFragment)this.target;
                fragment.hideKeyboard();
        }
    }
}
