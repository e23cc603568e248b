package app.group;

import io.galrano.models.MessageFrame;

public final class FrameContinuation extends t3.c_2 {
    public RatchetTree session;
    public MessageFrame frame;
    public boolean flag;
    public Object input;
    public int resumeLabel;
    public final ProtocolService owner;

    public FrameContinuation(ProtocolService protocolService, r3.e_2 continuation) {
        super(continuation);
        this.owner = protocolService;
    }

    @Override
    public final Object k(Object obj) {
        this.input = obj;
        // Flags resumption so removeMember reuses the saved session and frame instead of its null
        // arguments.
        this.resumeLabel |= Integer.MIN_VALUE;
        return this.owner.removeMember(null, null, null, this);
    }
}
