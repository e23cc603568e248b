package app.glyph.sync;

/**
 * Holds the state of a suspended fetchAccessToken call. The null argument is restored from saved
 * state.
 */
public final class FetchAccessTokenContinuation extends t3.c_2 {
    public Object value;
    public int state;
    public GlyphClient savedRepository;
    public final GlyphClient repository;

    public FetchAccessTokenContinuation(GlyphClient c, r3.e_2 continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object k(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.fetchAccessToken(null, this);
    }
}
