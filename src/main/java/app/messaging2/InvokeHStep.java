/*
 * Continuation frame for MessageStore.getGroupReadState, with one spare MessageStore field.
 * invokeSuspend stores the result, marks label negative and calls getGroupReadState again, giving
 * null as the group argument.
 */
package app.messaging2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InvokeHStep extends ContinuationImpl {
    public Object object;
    public final /* synthetic */ MessageStore this$0;
    public MessageStore this$1;
    public int label;

    public InvokeHStep(MessageStore store, Continuation continuation) {
        super(continuation);
        this.this$0 = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.object = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getGroupReadState(null, this);
    }
}
