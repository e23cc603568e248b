/*
 * Carries loginWithPasskey's state between suspensions: on resume, invokeSuspend keeps the result
 * in value, sets the top bit of state to mark a resumption, and re-enters loginWithPasskey with
 * two nulls.
 */
package app.glyph.sync;

import org.json.JSONException;

public final class LoginWithPasskeyContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object value;
    public int state;
    public GlyphClient savedRepository;
    public final GlyphClient repository;

    public LoginWithPasskeyContinuation(GlyphClient c, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.loginWithPasskey(null, null, this);
    }
}
