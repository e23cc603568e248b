/*
 * Continuation object for ProtocolService.removeMember, keeping a tree, a frame and a boolean flag
 * between entries.
 */
package app.group;

import io.galrano.models.MessageFrame;

public final class FrameContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public RatchetTree session;
    public MessageFrame frame;
    public boolean flag;
    public Object input;
    public int resumeLabel;
    public final ProtocolService owner;

    public FrameContinuation(ProtocolService protocolService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = protocolService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // Flags a resume in the sign bit and leaves the label bits untouched.
        this.resumeLabel |= Integer.MIN_VALUE;
        // Calls removeMember again with null arguments, passing this object as the continuation.
        return this.owner.removeMember(null, null, null, this);
    }
}
