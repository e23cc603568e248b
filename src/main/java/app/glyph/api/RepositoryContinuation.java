/*
 * Continuation for GlyphApiClient.getMember; on resume it calls getMember again with null
 * arguments and itself.
 */
package app.glyph.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class RepositoryContinuation extends ContinuationImpl {
    public int label;
    public Object result;

    public GlyphApiClient owner1;
    public final GlyphApiClient repository;

    public RepositoryContinuation(GlyphApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label tells getMember that this entry resumes earlier work rather than
        // starting a new call.
        this.label |= Integer.MIN_VALUE;
        return repository.getMember(null, null, this);
    }
}
