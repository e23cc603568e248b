/*
 * Carries signInWithAccount's state between suspensions: on resume, invokeSuspend keeps the result
 * in value, sets the top bit of state, and re-enters signInWithAccount with six nulls and itself
 * as continuation.
 */
package app.glyph.sync;

public final class SignInWithAccountContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object value;
    public int state;
    public GlyphClient savedRepository;
    public final GlyphClient repository;

    public SignInWithAccountContinuation(GlyphClient c, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.signInWithAccount(null, null, null, null, null, null, this);
    }
}
