package app.glyph.sync;

/**
 * Holds the state of a suspended fetchGroupMemberships call. The three nulls stand in for the
 * saved arguments.
 */
public final class FetchGroupMembershipsContinuation extends t3.c_2 {
    public Object value;
    public int state;
    public GlyphClient savedRepository;
    public final GlyphClient repository;

    public FetchGroupMembershipsContinuation(GlyphClient c, r3.e_2 continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object k(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.fetchGroupMemberships(null, null, null, this);
    }
}
