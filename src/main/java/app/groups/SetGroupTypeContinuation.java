/*
 * Frame for a paused GroupSettingsViewModel.setGroupType call. Beside label and result, it keeps
 * the requested GroupType and the view model, so the change can finish after the pause.
 */
package app.groups;

import io.galrano.models.GroupType;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SetGroupTypeContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public GroupType groupType;

    public GroupSettingsViewModel savedViewModel;

    public final GroupSettingsViewModel viewModel;

    public SetGroupTypeContinuation(GroupSettingsViewModel viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit lets setGroupType tell it is resuming this frame.
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.setGroupType(null, this);
    }
}
