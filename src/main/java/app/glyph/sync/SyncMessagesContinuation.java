package app.glyph.sync;

/**
 * Holds the state of a suspended syncMessages call. Null arguments on re-entry mark a resume.
 */
public final class SyncMessagesContinuation extends t3.c_2 {
    public Object value;
    public int state;
    public final GlyphClient repository;

    public SyncMessagesContinuation(GlyphClient c, r3.e_2 continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object k(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.syncMessages(null, null, null, this);
    }
}
