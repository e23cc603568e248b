package app.glyph.sync;

/**
 * Holds the state of a suspended signInWithTokens call, which re-enters through k.
 */
public final class SignInWithTokensContinuation extends t3.c_2 {
    public Object value;
    public int state;
    public GlyphClient savedRepository;
    public final GlyphClient repository;

    public SignInWithTokensContinuation(GlyphClient c, r3.e_2 continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object k(Object obj) {
        this.value = obj;
        // Setting the sign bit marks this continuation as resuming. The nulls are then ignored in
        // favour of saved state.
        this.state |= Integer.MIN_VALUE;
        return this.repository.signInWithTokens(null, null, null, this);
    }
}
