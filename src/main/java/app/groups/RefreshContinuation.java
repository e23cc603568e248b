/*
 * Frame for a paused AccountMemberViewModel.addMember call: label and result mark where and with
 * what it resumes, and saved and memberItem hold its locals meanwhile.
 */
package app.groups;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation extends ContinuationImpl {
    public Object saved;
    public Object result;
    public int label;
    public GroupMemberItem memberItem;
    public final AccountMemberViewModel viewModel;

    public RefreshContinuation(AccountMemberViewModel viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags this as a resumption, so addMember continues from label.
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.addMember(null, this);
    }
}
