/*
 * Wraps one of three MfaDevicesFragment enrollment starts as a no-argument function reference,
 * chosen by kind: 0 starts passkey registration, 1 opens the YubiKey bottom sheet, and any other
 * value navigates to the OTP screen. invoke ignores kind and always calls launchEnrollment, which
 * does the branching, then returns Unit to the caller.
 */
package app.settings.ui;

import android.view.View;
import kotlin.Unit;
import androidx.lifecycle.ViewModelProvider;
import kotlin.jvm.internal.Intrinsics;
import io.galrano.app.R;
import io.galrano.app.settings.ui.MfaDevicesFragment;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Adapter callback that starts an enrollment flow.
 */
public final class EnrollmentAction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {

    /**
     * Selects both the reported reference name and the branch taken in launchEnrollment.
     */
    public final int kind;

    /**
     * Creates an action wrapper for one enrollment flow.
     */
    public EnrollmentAction(int kind, Object receiver) {
        // Passes arity 0 and the receiver fragment to the reference base. The name is startYubikey
        // for kind 1, startOTP for kind 2 and addPasskey otherwise, each with its matching JVM
        // signature.
        super(0, receiver, MfaDevicesFragment.class, kind != 1 ? (kind != 2 ? "addPasskey" : "startOTP") : "startYubikey", kind != 1 ? (kind != 2 ? "addPasskey()V" : "startOTP()V") : "startYubikey()V", 0);
        this.kind = kind;
    }

    /**
     * Delegates the adapter callback to the typed enrollment method.
     */
    @Override
    public final java.lang.Object invoke() {
        // Every branch does the same thing, so the result is always Unit after launchEnrollment
        // runs.
        switch (kind) {
            case 0: {
                launchEnrollment();
                return Unit.INSTANCE;
            }
            case 1: {
                launchEnrollment();
                return Unit.INSTANCE;
            }
            default: {
                launchEnrollment();
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Starts the platform, YubiKey, or OTP registration flow for the selected method.
     */
    public final void launchEnrollment() {
        switch (kind) {
            case 0: {
                MfaDevicesFragment fragment = (MfaDevicesFragment) receiver;
                int ZERO = MfaDevicesFragment.ZERO;
                // Dereferences the receiver so that a null fragment fails here with
                // NullPointerException.
                fragment.getClass();
                SettingsViewModelFactory factory = ViewModelFactories.settingsViewModelFactory();
                androidx.lifecycle.ViewModelStore store = fragment.getViewModelStore();
                androidx.lifecycle.viewmodel.CreationExtras creationExtras = fragment.getDefaultViewModelCreationExtras();
                Intrinsics.checkNotNullParameter(store, "store");
                Intrinsics.checkNotNullParameter(creationExtras, "defaultCreationExtras");
                // The provider is built over the fragment's own ViewModelStore, so the model is
                // scoped to this fragment.
                ViewModelProvider provider = new ViewModelProvider(store, factory, creationExtras);
                KClass modelClass = Reflection.getOrCreateKotlinClass(SettingsViewModel.class);
                String canonicalName = modelClass.getQualifiedName();
                if (canonicalName == null) {
                    throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels".toString());
                }
                // Uses the same DefaultKey prefix as ViewModelProvider.get(Class), so this returns
                // the SettingsViewModel already held in the store, or creates one through the
                // factory.
                SettingsViewModel model = (SettingsViewModel) provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName), SettingsViewModel.class);
                databinding.DevicesFragmentBinding binding = fragment.binding;
                if (binding == null) {
                    // The helper always throws, so without a binding nothing is shown or launched;
                    // throw null only ends the branch.
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The indicator is shown first; launchAddPasskey is then given both the model and
                // the fragment.
                binding.progressIndicator.show();
                SettingsJobs.launchAddPasskey(model, fragment);
                return;
            }
            case 1: {
                androidx.fragment.app.Fragment baseFragment = (MfaDevicesFragment) receiver;
                int ZERO = MfaDevicesFragment.ZERO;
                baseFragment.getClass();
                // The sheet is added to the child fragment manager under the tag
                // YubiKeyBottomSheet, which ties it to this fragment.
                new YubiKeyBottomSheetFragment().show(baseFragment.getChildFragmentManager(), "YubiKeyBottomSheet");
                return;
            }
            default: {
                androidx.fragment.app.Fragment baseFragment = (MfaDevicesFragment) receiver;
                int ZERO = MfaDevicesFragment.ZERO;
                View view = baseFragment.getView();
                // A fragment with no view has nothing to find a NavController from, so the request
                // is silently dropped.
                if (view != null) {
                    androidx.navigation.Navigation.findNavController(view).navigate(R.id.otpAuthFragment, null);
                    return;
                }
                return;
            }
        }
    }
}
