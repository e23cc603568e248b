/*
 * Frame for a paused AccountMemberViewModel.fetchGroup call: label marks the resume point, result
 * the incoming value, and savedViewModel the view model kept across it.
 */
package app.groups;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public AccountMemberViewModel savedViewModel;

    public final AccountMemberViewModel viewModel;

    public FetchContinuation(AccountMemberViewModel viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this as a resumption, so fetchGroup continues from label.
        this.label |= Integer.MIN_VALUE;
        return viewModel.fetchGroup(this);
    }
}
