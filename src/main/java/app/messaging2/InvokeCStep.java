/*
 * Holds the suspended state of MessageStore.deleteGroup, with room for a MessageStore and a String
 * across a pause. invokeSuspend stores the resumed value, flags label and re-enters deleteGroup
 * with a null first argument.
 */
package app.messaging2;

import io.galrano.models.GlyphException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InvokeCStep extends ContinuationImpl {
    public Object object;
    public final /* synthetic */ MessageStore this$0;
    public MessageStore this$1;
    public String this$10;
    public int label;

    public InvokeCStep(MessageStore store, Continuation continuation) {
        super(continuation);
        this.this$0 = store;
    }

    @Override
    public final Object invokeSuspend(Object result) throws GlyphException {
        this.object = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.deleteGroup(null, this);
    }
}
