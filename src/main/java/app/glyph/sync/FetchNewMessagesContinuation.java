package app.glyph.sync;

/**
 * Holds the state of a suspended fetchNewMessages call, which re-enters through k.
 */
public final class FetchNewMessagesContinuation extends t3.c_2 {
    public Object value;
    public int state;
    public final GlyphClient repository;

    public FetchNewMessagesContinuation(GlyphClient c, r3.e_2 continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object k(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.fetchNewMessages(this);
    }
}
