/*
 * Frame for a paused AccountMemberViewModel.useP256PKI call: label marks where it stopped, result
 * the value it resumes with, and savedViewModel the view model held meanwhile.
 */
package app.groups;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public AccountMemberViewModel savedViewModel;

    public final AccountMemberViewModel viewModel;

    public LoadContinuation(AccountMemberViewModel viewModel, Continuation completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this call as a resumption of this frame.
        this.label |= Integer.MIN_VALUE;
        return viewModel.useP256PKI(null, this);
    }
}
