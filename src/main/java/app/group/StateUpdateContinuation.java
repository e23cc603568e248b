/*
 * Keeps the suspended state of a ProtocolService.processExternalWelcome call: three untyped
 * locals, the resume value and the label of the next step.
 */
package app.group;



public final class StateUpdateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public Object result;
    public int label;
    public final ProtocolService this$0;

    public StateUpdateContinuation(ProtocolService protocolService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = protocolService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label marks this call into processExternalWelcome as resuming the stored
        // frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.processExternalWelcome(null, null, this);
    }
}
