/*
 * Keeps the suspended state of a ProtocolService.processAddMembers call, saving the service, the
 * MessageFrame, a ContinuationMarker, a RatchetTree, an untyped value and the SenderData across
 * suspension, so later steps can still reach the sender details.
 */
package app.group;


import io.galrano.models.MessageFrame;
import io.galrano.models.SenderData;



public final class SenderVerifyContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ProtocolService L$0;
    public MessageFrame L$1;
    public ContinuationMarker L$2;
    public RatchetTree L$3;
    public Object L$4;
    public SenderData L$5;
    public Object result;
    public int label;
    public final ProtocolService this$0;

    public SenderVerifyContinuation(ProtocolService protocolService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = protocolService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label lets processAddMembers resume from its saved step with the
        // stored sender data.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.processAddMembers(null, null, this);
    }
}
