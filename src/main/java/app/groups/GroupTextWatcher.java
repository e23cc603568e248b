/*
 * Watches one text field of the group settings screen and saves its text after each edit.
 * watchKind 0 hands the text to a NameUpdater and any other value hands it to a
 * DescriptionUpdater. Both run in a coroutine launched in the fragment's lifecycle scope, after
 * the progress bar is shown. The before-change and on-change callbacks only check their argument
 * for null.
 */
package app.groups;

import android.text.Editable;
import android.text.TextWatcher;

import io.galrano.app.ui.groups.GroupSettingsFragment;

import databinding.GroupSettingsBinding;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public final class GroupTextWatcher implements TextWatcher {

    /**
     * 0 selects the name path; every other value selects the description path.
     */
    public final int watchKind;

    public final GroupSettingsFragment fragment;

    public final GroupSettingsViewModel viewModel;

    public GroupTextWatcher(GroupSettingsFragment groupSettingsFragment, GroupSettingsViewModel groupSettingsViewModel, int i) {
        this.watchKind = i;
        this.fragment = groupSettingsFragment;
        this.viewModel = groupSettingsViewModel;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int i = this.watchKind;
        GroupSettingsViewModel viewModel = this.viewModel;
        GroupSettingsFragment fragment = this.fragment;
        switch (i) {
            case 0:

                // A null Editable throws here, before the progress bar or any job.
                Intrinsics.checkNotNullParameter(editable, "s");
                GroupSettingsBinding groupSettingsBinding = fragment.binding;
                if (groupSettingsBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                groupSettingsBinding.progressBar.show();
                // One job starts per change, so typing a word launches a save per keystroke. The
                // live Editable is passed rather than a copy of its text, and the lifecycle scope
                // cancels any job still running with the fragment's lifecycle.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new NameUpdater(viewModel, editable, fragment).invoke(continuation));
                return;
            default:

                Intrinsics.checkNotNullParameter(editable, "s");
                GroupSettingsBinding groupSettingsBinding2 = fragment.binding;
                if (groupSettingsBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                groupSettingsBinding2.progressBar.show();
                // Same flow as the name path, but the Editable goes to a DescriptionUpdater.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new DescriptionUpdater(viewModel, editable, fragment).invoke(continuation));
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (this.watchKind) {
            case 0:

                // Nothing happens before a change; saving waits for afterTextChanged.
                Intrinsics.checkNotNullParameter(charSequence, "s");
                return;
            default:

                Intrinsics.checkNotNullParameter(charSequence, "s");
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.watchKind) {
            case 0:

                Intrinsics.checkNotNullParameter(charSequence, "s");
                return;
            default:

                Intrinsics.checkNotNullParameter(charSequence, "s");
                return;
        }
    }
}
