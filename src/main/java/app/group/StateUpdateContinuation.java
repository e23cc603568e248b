package app.group;

import io.galrano.models.GlyphException;

import protocol.ProtocolException;

/**
 * Saved state for processExternalWelcome across suspensions.
 */
public final class StateUpdateContinuation extends t3.c_2 {
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public Object result;
    public int label;
    public final ProtocolService this$0;

    public StateUpdateContinuation(ProtocolService protocolService, r3.e_2 continuation) {
        super(continuation);
        this.this$0 = protocolService;
    }

    @Override
    public final Object k(Object obj) throws ProtocolException, GlyphException {
        this.result = obj;
        // The sign bit marks a resume, so processExternalWelcome continues from label and ignores
        // the null arguments.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.processExternalWelcome(null, null, this);
    }
}
