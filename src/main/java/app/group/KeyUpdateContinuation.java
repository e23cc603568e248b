package app.group;

/**
 * Saved state for processDeleteGroup, including one int and one boolean local.
 */
public final class KeyUpdateContinuation extends t3.c_2 {
    public Object L$0;
    public ContinuationMarker L$1;
    public int I$0;
    public boolean Z$0;
    public Object result;
    public int label;
    public final ProtocolService this$0;

    public KeyUpdateContinuation(ProtocolService protocolService, r3.e_2 continuation) {
        super(continuation);
        this.this$0 = protocolService;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        // The sign bit marks a resume so processDeleteGroup reuses this object.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.processDeleteGroup(null, null, this);
    }
}
