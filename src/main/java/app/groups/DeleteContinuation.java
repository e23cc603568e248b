/*
 * Keeps the paused state of AccountMemberViewModel.fetchMemberships: label is where it stopped,
 * result the value it resumes with, and savedViewModel the view model held across the pause.
 */
package app.groups;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeleteContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public AccountMemberViewModel savedViewModel;

    public final AccountMemberViewModel viewModel;

    public DeleteContinuation(AccountMemberViewModel viewModel, Continuation completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells fetchMemberships it is resuming this frame.
        this.label |= Integer.MIN_VALUE;
        return viewModel.fetchMemberships(this);
    }
}
