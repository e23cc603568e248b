/*
 * Reacts to the group-settings archiving switch. It shows the fragment's progress bar and logs the
 * new checked value. It then launches a coroutine in the fragment's lifecycle scope that runs an
 * ArchivingUpdater with the view model, that value and the fragment. Because the job belongs to
 * the fragment's lifecycle scope, it is cancelled with that lifecycle.
 */
package app.groups;

import android.util.Log;
import android.widget.CompoundButton;

import io.galrano.app.ui.groups.GroupSettingsFragment;

import databinding.GroupSettingsBinding;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public final class ArchiveSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final GroupSettingsFragment fragment;
    public final GroupSettingsViewModel viewModel;

    public ArchiveSwitchListener(GroupSettingsFragment groupSettingsFragment, GroupSettingsViewModel groupSettingsViewModel) {
        this.fragment = groupSettingsFragment;
        this.viewModel = groupSettingsViewModel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        GroupSettingsFragment groupSettingsFragment = this.fragment;
        GroupSettingsBinding groupSettingsBinding = groupSettingsFragment.binding;
        // If binding was never set, Kotlin's uninitialized-property exception is thrown before any
        // view is touched; the throw null after it is never reached.
        if (groupSettingsBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        groupSettingsBinding.progressBar.show();

        Log.i("GroupSettingsFragment", "archivingSwitch changed: " + isChecked);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(groupSettingsFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new ArchivingUpdater(this.viewModel, isChecked, groupSettingsFragment).invoke(continuation));
    }
}
