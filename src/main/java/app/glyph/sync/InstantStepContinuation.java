package app.glyph.sync;

import java.time.Instant;

/**
 * Keeps the Instant local of fetchContext alive across suspension, for use after resuming.
 */
public final class InstantStepContinuation extends t3.c_2 {
    public Object value;
    public int state;
    public Instant instant;
    public GlyphClient savedRepository;
    public final GlyphClient repository;

    public InstantStepContinuation(GlyphClient c, r3.e_2 continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object k(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.fetchContext(this);
    }
}
