/*
 * Resume frame for MessageStore.getUnreadCountForAccount. When resumed, it stores the result, sets
 * the top bit of label and calls back in, passing null for the first argument and this frame as
 * the continuation.
 */
package app.messaging2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InvokeBStep extends ContinuationImpl {
    public final /* synthetic */ MessageStore this$0;
    public int label;
    public Object object;

    public InvokeBStep(MessageStore store, Continuation continuation) {
        super(continuation);
        this.this$0 = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.object = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getUnreadCountForAccount(null, this);
    }
}
