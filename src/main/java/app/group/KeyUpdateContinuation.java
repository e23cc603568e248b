/*
 * Keeps the suspended state of a ProtocolService.processDeleteGroup call, saving an untyped value,
 * a ContinuationMarker, an int and a boolean across suspension, with the resume value and the
 * label of the next step.
 */
package app.group;

public final class KeyUpdateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public ContinuationMarker L$1;
    public int I$0;
    public boolean Z$0;
    public Object result;
    public int label;
    public final ProtocolService this$0;

    public KeyUpdateContinuation(ProtocolService protocolService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = protocolService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label tells processDeleteGroup that it is resuming this frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.processDeleteGroup(null, null, this);
    }
}
