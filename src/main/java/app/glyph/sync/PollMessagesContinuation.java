/*
 * Carries onNewMessages's state between suspensions: on resume, invokeSuspend keeps the result in
 * value, sets the top bit of state, and re-enters onNewMessages with itself as continuation.
 */
package app.glyph.sync;

public final class PollMessagesContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object value;
    public int state;
    public final GlyphClient repository;

    public PollMessagesContinuation(GlyphClient c, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.onNewMessages(this);
    }
}
