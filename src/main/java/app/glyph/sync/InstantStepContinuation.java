/*
 * Carries fetchContext's state between suspensions, including an Instant field: on resume,
 * invokeSuspend keeps the result in value, sets the top bit of state, and re-enters fetchContext
 * with itself.
 */
package app.glyph.sync;

import java.time.Instant;

public final class InstantStepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object value;
    public int state;
    public Instant instant;
    public GlyphClient savedRepository;
    public final GlyphClient repository;

    public InstantStepContinuation(GlyphClient c, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.fetchContext(this);
    }
}
