/*
 * Continuation frame for MessageStore.getUnreadMentionCount, which takes only a continuation.
 * invokeSuspend saves the result in object, sets the sign bit of label and calls the method again
 * with this frame.
 */
package app.messaging2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InvokeAStep extends ContinuationImpl {
    public final /* synthetic */ MessageStore this$0;
    public int label;
    public Object object;

    public InvokeAStep(MessageStore store, Continuation continuation) {
        super(continuation);
        this.this$0 = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.object = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getUnreadMentionCount(this);
    }
}
