/*
 * Adapts a fragment's delete action into a one-argument Kotlin function. The constructor picks the
 * owning fragment class and method name by kind. invoke unboxes the Number argument and hands it
 * to invokeDelete, which casts the bound receiver to the fragment for that kind. For kinds 0 and
 * 1, the fragment's flag blocks a second launch while it is true, the progress bar is shown and
 * the matching SettingsJobs delete is launched. Any other kind looks up the SettingsViewModel
 * through a ViewModelProvider and launches device removal.
 */
package app.settings.ui;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import io.galrano.app.settings.ui.DevicesFragment;
import io.galrano.app.settings.ui.LocalGroupsFragment;
import io.galrano.app.settings.ui.MfaDevicesFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

import androidx.lifecycle.ViewModelProvider;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Bound reference to a fragment's row delete action; kind 1 is LocalGroupsFragment,
 * kind 2 is MfaDevicesFragment and any other kind is DevicesFragment.
 */
public final class DeleteFunctionReference extends FunctionReferenceImpl implements Function1 {
    public final int kind;
    public DeleteFunctionReference(int kind, Object o) {
        // Arity 1 with o as the bound receiver. The class, name and signature strings only
        // describe the target. invokeDelete dispatches on kind and receiver alone.
        super(1, o,
                kind == 1 ? LocalGroupsFragment.class : kind == 2 ? MfaDevicesFragment.class : DevicesFragment.class,
                kind == 1 ? "deleteGroup" : kind == 2 ? "removeCodeAuth" : "deleteDevice",
                kind == 1 ? "deleteGroup(I)V" : kind == 2 ? "removeCodeAuth(I)V" : "deleteDevice(I)V",
                0);
        this.kind = kind;
    }
    @Override
    public Object invoke(Object p1) {
        // Every branch does the same unboxing. p1 must be a Number, or the cast throws
        // ClassCastException.
        switch (kind) {
            case 0:
                invokeDelete(((Number) p1).intValue());
                return Unit.INSTANCE;
            case 1:
                invokeDelete(((Number) p1).intValue());
                return Unit.INSTANCE;
        }
        invokeDelete(((Number) p1).intValue());
         return Unit.INSTANCE;
    }

    public final void invokeDelete(int p1)  {
        switch(kind) {
            case 0: {
                DevicesFragment fragment = (DevicesFragment)this.receiver;
                // flag is set before the launch, so further taps do nothing while it stays true.
                if (!fragment.flag) {
                    fragment.flag = true;
                    fragment.binding.progressBar.show();
                    SettingsJobs.launchDeleteDevice(fragment, p1);
                }
                break;
            }

            case 1: {
                LocalGroupsFragment fragment = (LocalGroupsFragment)this.receiver;
                // Same guard as for devices, using LocalGroupsFragment's own flag.
                if (!fragment.flag) {
                    fragment.flag = true;
                    fragment.binding.progressBar.show();
                    SettingsJobs.launchDeleteGroup(fragment, p1);
                }
                break;
            }

            default: {
                MfaDevicesFragment fragment = (MfaDevicesFragment)this.receiver;

                SettingsViewModelFactory factory = ViewModelFactories.createSettingsFactory();

                ViewModelStore store = fragment.getViewModelStore();
                CreationExtras extras = fragment.getDefaultViewModelCreationExtras();
                // Given the library's default key, get returns the SettingsViewModel already held
                // in this fragment's store. It creates one with the factory only if none is
                // stored.
                ViewModelProvider vmProvider = new ViewModelProvider(store, factory, extras);
                KClass clazz = Reflection.getOrCreateKotlinClass(SettingsViewModel.class);
                String canonicalName = clazz.getQualifiedName();
                // A qualified name is null only for local or anonymous classes, which cannot serve
                // as a key.
                if (canonicalName == null)
                    throw new IllegalArgumentException(
                            "Local and anonymous classes can not be ViewModels".toString());
                SettingsViewModel viewModel = (SettingsViewModel) vmProvider.get(
                        "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName,
                        SettingsViewModel.class);

                // This branch has no flag guard, so each tap shows the bar and launches another
                // removal.
                fragment.binding.progressBar.show();
                SettingsJobs.launchRemoveDevice(viewModel, fragment, p1);

            }
        }

    }
}
