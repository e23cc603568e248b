/*
 * Keeps the state of a suspended MessageService.syncGroupState call as a ContinuationImpl, so the
 * call can pause and pick up again later. The public fields give it room to keep a scope, a list
 * and other values across a suspension, and invokeSuspend sends each resumed result back into
 * syncGroupState.
 */
package app.messaging2;

import java.io.Serializable;
import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.CoroutineScope;

public final class CollectResultsStep extends ContinuationImpl {
    public Object object;
    public CoroutineScope scope;
    public Object this$1;
    public Serializable this$3;
    public final /* synthetic */ MessageService this$0;
    public MessageService this$11;
    public List this$2;
    public int label;

    public CollectResultsStep(MessageService service, Continuation continuation) {
        super(continuation);
        this.this$0 = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.object = result;
        // ORs in Integer.MIN_VALUE, which makes label negative but keeps its low 31 bits; for
        // example a label of 1 becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        // Every argument except this frame is null, so anything syncGroupState needs after
        // resuming has to come from the fields above.
        return this.this$0.syncGroupState(null, null, null, this);
    }
}
