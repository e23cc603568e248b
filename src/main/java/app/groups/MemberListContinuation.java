/*
 * Frame for a paused AccountMemberViewModel.refreshDeviceStatus call. Beside label and result, it
 * holds a member collection, its iterator and a member item, so a pass over the members can resume
 * where it stopped.
 */
package app.groups;

import java.util.Collection;
import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MemberListContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public Object saved;
    public Collection members;
    public GroupMemberItem memberItem;
    public final AccountMemberViewModel viewModel;
    public Iterator iterator;

    public MemberListContinuation(AccountMemberViewModel viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit lets refreshDeviceStatus tell a resume from a fresh call.
        this.label |= Integer.MIN_VALUE;
        return viewModel.refreshDeviceStatus(this);
    }
}
