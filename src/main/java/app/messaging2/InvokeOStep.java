/*
 * Keeps the suspended state of MessageStore.saveMessage(message, continuation), with fields for a
 * MessageData and a MessageStore. invokeSuspend stores the result, sets label's top bit and
 * re-enters saveMessage with a null message.
 */
package app.messaging2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import messaging.models.MessageData;

public final class InvokeOStep extends ContinuationImpl {
    public MessageData this$1;
    public Object object;
    public final /* synthetic */ MessageStore this$0;
    public MessageStore this$10;
    public int label;

    public InvokeOStep(MessageStore store, Continuation continuation) {
        super(continuation);
        this.this$0 = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.object = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.saveMessage(null, this);
    }
}
