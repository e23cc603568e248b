/*
 * Frame for a paused GroupSettingsViewModel.setArchiving call: label is the resume point, result
 * the incoming value, and savedViewModel the view model held across it.
 */
package app.groups;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ToggleContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final GroupSettingsViewModel viewModel;
    public GroupSettingsViewModel savedViewModel;

    public ToggleContinuation(GroupSettingsViewModel viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells setArchiving it is resuming this frame; the false argument stands
        // aside.
        this.label |= Integer.MIN_VALUE;
        return viewModel.setArchiving(false, this);
    }
}
