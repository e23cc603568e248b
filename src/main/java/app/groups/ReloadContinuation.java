/*
 * Frame for a paused AccountMemberViewModel.useCrystalsPKI call: label is the resume point, result
 * the incoming value, and savedViewModel the view model kept across it.
 */
package app.groups;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReloadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public AccountMemberViewModel savedViewModel;

    public final AccountMemberViewModel viewModel;

    public ReloadContinuation(AccountMemberViewModel viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells useCrystalsPKI it is resuming this frame.
        this.label |= Integer.MIN_VALUE;
        return viewModel.useCrystalsPKI(null, this);
    }
}
