/*
 * Carries joinGroup's state between suspensions: on resume, invokeSuspend keeps the result in
 * value, sets the top bit of state, and re-enters joinGroup with three nulls and itself.
 */
package app.glyph.sync;

import io.galrano.models.GlyphException;

public final class JoinGroupContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object value;
    public int state;
    public final GlyphClient repository;

    public JoinGroupContinuation(GlyphClient c, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.joinGroup(null, null, null, this);
    }
}
