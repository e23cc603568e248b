/*
 * Suspension frame for MessageStore.deleteFrameReplies, keeping a MessageStore and a String
 * between steps. On resume it saves the result in object, sets label's sign bit and calls
 * deleteFrameReplies with a null first argument.
 */
package app.messaging2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InvokeEStep extends ContinuationImpl {
    public Object object;
    public final /* synthetic */ MessageStore this$0;
    public MessageStore this$1;
    public String this$10;
    public int label;

    public InvokeEStep(MessageStore store, Continuation continuation) {
        super(continuation);
        this.this$0 = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.object = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.deleteFrameReplies(null, this);
    }
}
