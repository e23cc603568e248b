/*
 * Continuation object for ProtocolService.changeScheme, keeping two trees (session and peer) and a
 * frame.
 */
package app.group;

import io.galrano.models.MessageFrame;

public final class FrameSendContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public RatchetTree session;
    public RatchetTree peer;
    public MessageFrame frame;
    public Object input;
    public int resumeLabel;
    public final ProtocolService owner;

    public FrameSendContinuation(ProtocolService protocolService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = protocolService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // Marks the entry as a resume by setting the sign bit; the label bits are not cleared.
        this.resumeLabel |= Integer.MIN_VALUE;
        // changeScheme is called again with nulls and this object as the continuation.
        return this.owner.changeScheme(null, null, null, this);
    }
}
