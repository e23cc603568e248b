package app.group;

public final class SessionContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public RatchetTree session;
    public Object input;
    public final ProtocolService owner;
    public int resumeLabel;

    public SessionContinuation(ProtocolService protocolService, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = protocolService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // Resume flag: rewelcomeDevices continues with the saved session, ignoring its null
        // arguments.
        this.resumeLabel |= Integer.MIN_VALUE;
        return this.owner.rewelcomeDevices(null, null, null, null, this);
    }
}
