/*
 * Carries handleSocketMessage's state between suspensions: on resume, invokeSuspend keeps the
 * result in value, sets the top bit of state, and re-enters handleSocketMessage with null and
 * itself.
 */
package app.glyph.sync;

public final class HandleSocketMessageContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object value;
    public int state;
    public final GlyphClient repository;

    public HandleSocketMessageContinuation(GlyphClient c, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.handleSocketMessage(null, this);
    }
}
