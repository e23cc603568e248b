/*
 * Wraps one of two MfaDevicesFragment removal actions as a two-argument function reference, chosen
 * by kind: 0 removes a passkey and any other value removes an authenticator. invoke unboxes both
 * arguments as numbers and always calls launchRemoval. launchRemoval fetches the fragment's
 * SettingsViewModel, shows the progress indicator and hands the work to SettingsJobs; its two
 * branches differ only in the job they launch.
 */
package app.settings.ui;

import kotlin.Unit;
import androidx.lifecycle.ViewModelProvider;
import kotlin.jvm.internal.Intrinsics;
import io.galrano.app.settings.ui.MfaDevicesFragment;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Adapter callback that removes a passkey or authenticator.
 */
public final class RemoveKeyAction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function2 {

    public final int kind;

    /**
     * Creates an action wrapper for one removal flow.
     */
    public RemoveKeyAction(int kind, Object receiver) {
        // Arity 2 matches invoke. The reported name is removeDeviceAuth for kind 1 and
        // removePortableKey for every other kind, each with its matching (II)V signature.
        super(2, receiver, MfaDevicesFragment.class, kind != 1 ? "removePortableKey" : "removeDeviceAuth", kind != 1 ? "removePortableKey(II)V" : "removeDeviceAuth(II)V", 0);
        this.kind = kind;
    }

    /**
     * Delegates the adapter callback to the typed removal method.
     */
    @Override
    public final java.lang.Object invoke(java.lang.Object first, java.lang.Object second) {
        switch (kind) {
            case 0: {
                // Each argument must be a Number: anything else throws ClassCastException, and
                // null throws NullPointerException. Long or Double values are narrowed by
                // intValue.
                launchRemoval(((Number) first).intValue(), ((Number) second).intValue());
                return Unit.INSTANCE;
            }
            default: {
                launchRemoval(((Number) first).intValue(), ((Number) second).intValue());
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Shows progress and launches the removal coroutine for the selected key.
     */
    public final void launchRemoval(int first, int second) {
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
                ViewModelProvider provider = new ViewModelProvider(store, factory, creationExtras);
                KClass modelClass = Reflection.getOrCreateKotlinClass(SettingsViewModel.class);
                String canonicalName = modelClass.getQualifiedName();
                if (canonicalName == null) {
                    throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels".toString());
                }
                // Uses the same DefaultKey as ViewModelProvider.get(Class), so this reuses the
                // fragment-scoped SettingsViewModel already in the store instead of creating a
                // second one.
                SettingsViewModel model = (SettingsViewModel) provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName), SettingsViewModel.class);
                databinding.DevicesFragmentBinding binding = fragment.binding;
                if (binding == null) {
                    // The helper always throws, so without a binding nothing is shown or launched.
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding.progressIndicator.show();
                // The two integers are split around the fragment, in the order model, first,
                // fragment, second.
                SettingsJobs.launchRemovePasskey(model, first, fragment, second);
                return;
            }
            // Every kind other than 0 lands here, so kind 1 and any unexpected value both remove
            // an authenticator.
            default: {
                MfaDevicesFragment fragment = (MfaDevicesFragment) receiver;
                int ZERO = MfaDevicesFragment.ZERO;
                fragment.getClass();
                SettingsViewModelFactory factory = ViewModelFactories.settingsViewModelFactory();
                androidx.lifecycle.ViewModelStore store = fragment.getViewModelStore();
                androidx.lifecycle.viewmodel.CreationExtras creationExtras = fragment.getDefaultViewModelCreationExtras();
                Intrinsics.checkNotNullParameter(store, "store");
                Intrinsics.checkNotNullParameter(creationExtras, "defaultCreationExtras");
                ViewModelProvider provider = new ViewModelProvider(store, factory, creationExtras);
                KClass modelClass = Reflection.getOrCreateKotlinClass(SettingsViewModel.class);
                String canonicalName = modelClass.getQualifiedName();
                if (canonicalName == null) {
                    throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels".toString());
                }
                SettingsViewModel model = (SettingsViewModel) provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName), SettingsViewModel.class);
                databinding.DevicesFragmentBinding binding = fragment.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding.progressIndicator.show();
                // Uses the same argument order as the passkey branch: model, first, fragment,
                // second.
                SettingsJobs.launchRemoveAuthenticator(model, first, fragment, second);
                return;
            }
        }
    }
}
