/*
 * Keeps the suspended state of a ProtocolService.processRemoveMember call, saving the service, the
 * MessageFrame being handled and a ContinuationMarker across suspension, along with the resume
 * value and the label for the next step.
 */
package app.group;


import io.galrano.models.MessageFrame;




public final class FrameContinuation2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ProtocolService L$0;
    public MessageFrame L$1;
    public ContinuationMarker L$2;
    public Object result;
    public int label;
    public final ProtocolService this$0;

    public FrameContinuation2(ProtocolService protocolService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = protocolService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flagging label with the sign bit lets processRemoveMember treat this object as its own
        // resumed frame when control returns here.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.processRemoveMember(null, null, this);
    }
}
