package app.glyph.sync;

/**
 * Holds the state of a suspended fetchMemberships call. The four nulls stand in for the saved
 * arguments.
 */
public final class FetchMembershipsContinuation extends t3.c_2 {
    public Object value;
    public int state;
    public GlyphClient savedRepository;
    public final GlyphClient repository;

    public FetchMembershipsContinuation(GlyphClient c, r3.e_2 continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object k(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.fetchMemberships(null, null, null, null, this);
    }
}
