package app.group;

public final class SessionContinuation extends t3.c_2 {
    public RatchetTree session;
    public Object input;
    public final ProtocolService owner;
    public int resumeLabel;

    public SessionContinuation(ProtocolService protocolService, r3.e_2 continuation) {
        super(continuation);
        this.owner = protocolService;
    }

    @Override
    public final Object k(Object obj) {
        this.input = obj;
        // Resume flag: rewelcomeDevices continues with the saved session, ignoring its null
        // arguments.
        this.resumeLabel |= Integer.MIN_VALUE;
        return this.owner.rewelcomeDevices(null, null, null, null, this);
    }
}
