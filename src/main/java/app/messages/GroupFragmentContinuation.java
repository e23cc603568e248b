/*
 * Suspension state for GroupFragment.onRenderFinished. On resume it stores the result, sets the
 * sign bit of label, and re-enters that method with itself, so the method continues from the step
 * recorded in label.
 */
package app.messages;

import io.galrano.app.ui.messages.GroupFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GroupFragmentContinuation extends ContinuationImpl {
    public GroupFragment L$0;
    public int label;
    public final GroupFragment fragment;
    public Object result;

    public GroupFragmentContinuation(GroupFragment groupFragment, Continuation continuation) {
        super(continuation);
        this.fragment = groupFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.fragment.onRenderFinished(this);
    }
}
