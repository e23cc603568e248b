/*
 * Handles the three radio groups of the group settings screen, chosen by checkedKind: 0 is group
 * type, 1 protocol scheme, and any other value the notification level. Each case logs the checked
 * id and maps it to a model enum value. It then shows the progress bar and launches a coroutine in
 * the fragment's lifecycle scope that hands the value, view model and fragment to the matching
 * update job. The protocol case also rewrites the protocol caption before its job is launched.
 */
package app.groups;

import io.galrano.app.R;

import android.util.Log;
import android.widget.RadioGroup;

import io.galrano.app.ui.groups.GroupSettingsFragment;
import io.galrano.models.GroupType;
import io.galrano.models.MemberNotifyOptions;
import io.galrano.models.ProtocolScheme;

import databinding.GroupSettingsBinding;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final int checkedKind;

    public final GroupSettingsFragment fragment;

    public final GroupSettingsViewModel viewModel;

    public SettingsRadioListener(GroupSettingsFragment groupSettingsFragment, GroupSettingsViewModel groupSettingsViewModel, int i) {
        this.checkedKind = i;
        this.fragment = groupSettingsFragment;
        this.viewModel = groupSettingsViewModel;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        int i = this.checkedKind;
        GroupSettingsViewModel viewModel = this.viewModel;
        GroupSettingsFragment fragment = this.fragment;
        switch (i) {
            case 0:

                Log.i("GroupSettingsFragment", "group type changed: " + checkedId);
                // Only groupTypePrivate gives pri; every other id, including the -1 a cleared
                // group reports, gives pub.
                GroupType groupType = checkedId == R.id.groupTypePrivate ? GroupType.pri : GroupType.pub;
                GroupSettingsBinding groupSettingsBinding = fragment.binding;
                // Each case reads binding afresh, so an unset binding throws before the progress
                // bar or any job is touched.
                if (groupSettingsBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                groupSettingsBinding.progressBar.show();
                // Here the suspend function updateGroupType is called straight from the lambda;
                // unlike the other cases, no updater object is built.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> UpdateGroupTypeJobKt.updateGroupType(viewModel, groupType, fragment, continuation));
                return;
            case 1:

                Log.i("GroupSettingsFragment", "protocolScheme Radio changed: " + checkedId);
                // z is true only for the shared-secret button; it picks the caption here, and the
                // same test picks the scheme below.
                boolean z = checkedId == R.id.protocolSharedSecret;
                GroupSettingsFragment groupSettingsFragment = fragment;
                if (z) {
                    GroupSettingsBinding groupSettingsBinding2 = groupSettingsFragment.binding;
                    if (groupSettingsBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The caption changes at once, before the save job is launched, so it shows
                    // the choice even while the save is pending.
                    groupSettingsBinding2.protocolText.setText(groupSettingsFragment.getString(R.string.proto_sharedsecret));
                } else {
                    GroupSettingsBinding groupSettingsBinding3 = groupSettingsFragment.binding;
                    if (groupSettingsBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    groupSettingsBinding3.protocolText.setText(groupSettingsFragment.getString(R.string.proto_mls));
                }
                // Shared secret maps to mlsSharedSecret and any other id to mls10.
                ProtocolScheme protocolScheme = checkedId == R.id.protocolSharedSecret ? ProtocolScheme.mlsSharedSecret : ProtocolScheme.mls10;
                GroupSettingsBinding groupSettingsBinding4 = fragment.binding;
                if (groupSettingsBinding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                groupSettingsBinding4.progressBar.show();
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> UpdateProtocolSchemeJobKt.updateProtocolScheme(viewModel, protocolScheme, fragment, continuation));
                return;
            default:

                Log.i("GroupSettingsFragment", "notify on changed: " + checkedId);
                // notifyAll gives all, notifyMentions gives mentions, and any other id, for
                // example a cleared group's -1, gives none.
                MemberNotifyOptions memberNotifyOptions = checkedId == R.id.notifyAll ? MemberNotifyOptions.all : checkedId == R.id.notifyMentions ? MemberNotifyOptions.mentions : MemberNotifyOptions.none;
                GroupSettingsBinding groupSettingsBinding5 = fragment.binding;
                if (groupSettingsBinding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                groupSettingsBinding5.progressBar.show();
                // The chosen option goes to a NotifyPreferenceUpdater, launched the same way as
                // the name and description saves.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new NotifyPreferenceUpdater(viewModel, memberNotifyOptions, fragment).invoke(continuation));
                return;
        }
    }
}
