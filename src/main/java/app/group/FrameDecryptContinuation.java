/*
 * Keeps the suspended state of a ProtocolService.processNewDataKey call, saving the service, the
 * MessageFrame, a ContinuationMarker, a RatchetTree and a byte array across suspension, together
 * with the resume value and the label of the next step.
 */
package app.group;

import io.galrano.models.MessageFrame;




public final class FrameDecryptContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ProtocolService L$0;
    public MessageFrame L$1;
    public ContinuationMarker L$2;
    public RatchetTree L$3;
    public byte[] L$4;
    public Object result;
    public int label;
    public final ProtocolService this$0;

    public FrameDecryptContinuation(ProtocolService protocolService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = protocolService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label signals that the processNewDataKey call made below resumes the
        // saved frame rather than beginning again.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.processNewDataKey(null, null, this);
    }
}
