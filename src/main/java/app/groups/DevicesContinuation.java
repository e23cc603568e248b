/*
 * Frame for a paused GroupsViewModel.loadGroup call: label is where it stopped, result the value
 * it resumes with, and savedViewModel the view model held meanwhile.
 */
package app.groups;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DevicesContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final GroupsViewModel viewModel;
    public GroupsViewModel savedViewModel;

    public DevicesContinuation(GroupsViewModel viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // With the sign bit set, loadGroup can tell it is resuming this frame and not starting
        // anew.
        this.label |= Integer.MIN_VALUE;
        return viewModel.loadGroup(null, null, false, this);
    }
}
