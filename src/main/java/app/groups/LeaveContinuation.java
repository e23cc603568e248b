/*
 * State of a paused AccountMemberViewModel.loadGroupMembers call. label and result track where and
 * with what it resumes, and the three saved slots and savedViewModel hold its locals across the
 * pause.
 */
package app.groups;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LeaveContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public Object saved1;
    public Object saved2;
    public Object saved3;

    public final AccountMemberViewModel viewModel;
    public AccountMemberViewModel savedViewModel;

    public LeaveContinuation(AccountMemberViewModel viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells loadGroupMembers it is resuming this frame.
        this.label |= Integer.MIN_VALUE;
        return viewModel.loadGroupMembers(this);
    }
}
