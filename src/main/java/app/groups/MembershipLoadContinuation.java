/*
 * Frame for a paused GroupsViewModel.archiveGroup call: label is where it stopped, result the
 * value it resumes with, and membership the MembershipState kept across the pause.
 */
package app.groups;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MembershipLoadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public MembershipState membership;
    public final GroupsViewModel viewModel;

    public MembershipLoadContinuation(GroupsViewModel viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this call as a resumption of this frame.
        this.label |= Integer.MIN_VALUE;
        return viewModel.archiveGroup(null, this);
    }
}
