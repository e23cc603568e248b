/*
 * Continuation frame for MessageStore.getRepliesForThread. invokeSuspend saves the resumed value,
 * sets the sign bit of label and calls the method again with a null thread argument.
 */
package app.messaging2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InvokeKStep extends ContinuationImpl {
    public Object object;
    public final /* synthetic */ MessageStore this$0;
    public int label;

    public InvokeKStep(MessageStore store, Continuation continuation) {
        super(continuation);
        this.this$0 = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.object = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getRepliesForThread(null, this);
    }
}
