package app.glyph.sync;

/**
 * Keeps the callback local of connectWebSocket across suspension. The null argument on re-entry is
 * ignored in favour of saved state.
 */
public final class CallbackStepContinuation extends t3.c_2 {
    public Q4.z_2 callback;
    public Object value;
    public int state;
    public GlyphClient savedRepository;
    public final GlyphClient repository;

    public CallbackStepContinuation(GlyphClient c, r3.e_2 continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object k(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.connectWebSocket(null, this);
    }
}
