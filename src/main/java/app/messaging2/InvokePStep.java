/*
 * Continuation frame for MessageStore.updateMessageStatus, keeping an AccountCache across a
 * suspension. On resume it records the result, flags label and calls the method with both value
 * arguments null.
 */
package app.messaging2;

import cache.AccountCache;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InvokePStep extends ContinuationImpl {
    public AccountCache this$1;
    public Object object;
    public final /* synthetic */ MessageStore this$0;
    public int label;

    public InvokePStep(MessageStore store, Continuation continuation) {
        super(continuation);
        this.this$0 = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.object = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.updateMessageStatus(null, null, this);
    }
}
