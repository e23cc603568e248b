/*
 * Suspension frame for MessageStore.getGroupMessagesPage. On resume it stores the result and flags
 * label, then calls the method with a null first argument and 0 for both int arguments.
 */
package app.messaging2;

import io.galrano.models.GlyphException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InvokeJStep extends ContinuationImpl {
    public Object object;
    public final /* synthetic */ MessageStore this$0;
    public MessageStore this$1;
    public int label;

    public InvokeJStep(MessageStore store, Continuation continuation) {
        super(continuation);
        this.this$0 = store;
    }

    @Override
    public final Object invokeSuspend(Object result) throws GlyphException {
        this.object = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getGroupMessagesPage(null, 0, 0, this);
    }
}
