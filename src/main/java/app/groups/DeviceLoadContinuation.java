/*
 * Keeps GroupsViewModel.updateGroupState's resume point in label and the value it resumes with in
 * result.
 */
package app.groups;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeviceLoadContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public final GroupsViewModel viewModel;

    public DeviceLoadContinuation(GroupsViewModel gvm, Continuation continuation) {
        super(continuation);
        this.viewModel = gvm;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags this call as a resumption of this frame.
        this.label |= Integer.MIN_VALUE;
        return viewModel.updateGroupState(null, null, this);

    }
}
