/*
 * Keeps the state of a suspended GlyphApiClient.renameGroup call and resumes it by calling
 * renameGroup again with this continuation.
 */
package app.glyph.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class DeleteGroupContinuation extends ContinuationImpl {
    public GlyphApiClient owner1;
    public String groupId;
    public Object result;
    public int label;
    public final GlyphApiClient repository;
    public DeleteGroupContinuation(GlyphApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label marks the next renameGroup entry as a resume, not a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.repository.renameGroup(null, null, null, this);
    }
}
