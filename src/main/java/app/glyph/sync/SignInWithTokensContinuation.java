/*
 * Carries signInWithTokens's state between suspensions: on resume, invokeSuspend keeps the result
 * in value, sets the top bit of state, and re-enters signInWithTokens with three nulls and itself.
 */
package app.glyph.sync;

public final class SignInWithTokensContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object value;
    public int state;
    public GlyphClient savedRepository;
    public final GlyphClient repository;

    public SignInWithTokensContinuation(GlyphClient c, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.signInWithTokens(null, null, null, this);
    }
}
