package app.glyph.sync;

import io.galrano.models.GlyphException;

/**
 * Holds the state of a suspended joinGroup call. k rethrows any GlyphException the resumed call
 * raises.
 */
public final class JoinGroupContinuation extends t3.c_2 {
    public Object value;
    public int state;
    public final GlyphClient repository;

    public JoinGroupContinuation(GlyphClient c, r3.e_2 continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object k(Object obj) throws GlyphException {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.joinGroup(null, null, null, this);
    }
}
