package app.glyph.sync;

/**
 * Holds the state of a suspended fetchAccountMemberships call, which re-enters through k with this
 * continuation.
 */
public final class FetchAccountMembershipsContinuation extends t3.c_2 {
    public Object value;
    public int state;
    public GlyphClient savedRepository;
    public final GlyphClient repository;

    public FetchAccountMembershipsContinuation(GlyphClient c, r3.e_2 continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object k(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.fetchAccountMemberships(this);
    }
}
