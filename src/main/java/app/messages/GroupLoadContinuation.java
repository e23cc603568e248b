/*
 * Suspension state for GroupFragment.loadGroup. On resume it stores the result, sets the sign bit
 * of label, and calls loadGroup again with null arguments and this object, so that method resumes
 * from the step recorded in label rather than starting over.
 */
package app.messages;

import app.groups.AccountState;
import app.groups.GroupsViewModel;

import io.galrano.app.ui.messages.GroupFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GroupLoadContinuation extends ContinuationImpl {
    public GroupFragment L$0;
    public AccountState L$1;
    public GroupsViewModel L$2;
    public int label;
    public final GroupFragment fragment;
    public Object result;

    public GroupLoadContinuation(GroupFragment groupFragment, Continuation continuation) {
        super(continuation);
        this.fragment = groupFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.fragment.loadGroup(null, null, this);
    }
}
