package app.glyph.sync;

/**
 * Holds the state of a suspended pollMessages call. It resumes through the static entry with the
 * stored client.
 */
public final class PollMessagesContinuation extends t3.c_2 {
    public Object value;
    public int state;
    public final GlyphClient repository;

    public PollMessagesContinuation(GlyphClient c, r3.e_2 continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object k(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return GlyphClient.pollMessages(this.repository, this);
    }
}
