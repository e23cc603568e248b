/*
 * Carries a suspended MessageStore.getDraft call. invokeSuspend saves the resumed value, sets
 * label's top bit and re-enters getDraft with a null key.
 */
package app.messaging2;

import io.galrano.models.GlyphException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InvokeFStep extends ContinuationImpl {
    public Object object;
    public final /* synthetic */ MessageStore this$0;
    public int label;

    public InvokeFStep(MessageStore store, Continuation continuation) {
        super(continuation);
        this.this$0 = store;
    }

    @Override
    public final Object invokeSuspend(Object result) throws GlyphException {
        this.object = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getDraft(null, this);
    }
}
