package app.glyph.sync;

/**
 * Holds the state of a suspended verifyAuthCode call. The three nulls stand in for the saved
 * arguments.
 */
public final class VerifyAuthCodeContinuation extends t3.c_2 {
    public Object value;
    public int state;
    public GlyphClient savedRepository;
    public final GlyphClient repository;

    public VerifyAuthCodeContinuation(GlyphClient c, r3.e_2 continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object k(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.verifyAuthCode(null, null, null, this);
    }
}
