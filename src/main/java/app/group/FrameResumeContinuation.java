/*
 * Continuation object for ProtocolService.sendDataMessage, holding a tree and a frame across
 * suspensions.
 */
package app.group;

import io.galrano.models.MessageFrame;

public final class FrameResumeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public RatchetTree session;
    public MessageFrame frame;
    public Object input;
    public int resumeLabel;
    public final ProtocolService owner;

    public FrameResumeContinuation(ProtocolService protocolService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = protocolService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // The OR sets only the sign bit, so the stored label survives the resume.
        this.resumeLabel |= Integer.MIN_VALUE;
        // Five null arguments plus this continuation; the result is returned unchanged.
        return this.owner.sendDataMessage(null, null, null, null, null, this);
    }
}
