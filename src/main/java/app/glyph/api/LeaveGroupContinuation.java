/*
 * Resume point for a suspended GlyphApiClient.getDevice call, which it re-enters with itself as
 * the continuation.
 */
package app.glyph.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class LeaveGroupContinuation extends ContinuationImpl {
    public GlyphApiClient owner1;
    public Object result;
    public int label;
    public final GlyphApiClient repository;
    public LeaveGroupContinuation(GlyphApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks the next getDevice entry as a resume.
        this.label |= Integer.MIN_VALUE;
        return this.repository.getDevice(null, this);
    }
}
