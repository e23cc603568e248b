/*
 * Carries logout's state between suspensions: on resume, invokeSuspend keeps the result in value,
 * sets the top bit of state to mark a resumption, and re-enters logout with itself.
 */
package app.glyph.sync;

public final class LogoutContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object value;
    public int state;
    public GlyphClient savedRepository;
    public final GlyphClient repository;

    public LogoutContinuation(GlyphClient c, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.logout(this);
    }
}
