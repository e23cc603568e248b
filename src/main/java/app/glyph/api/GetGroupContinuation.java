/*
 * Suspension state for GlyphApiClient.listAccountMembers; resuming calls that method again with
 * this object as its continuation.
 */
package app.glyph.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class GetGroupContinuation extends ContinuationImpl {
    public String name;
    public Integer groupId;
    public GlyphApiClient owner1;
    public final GlyphApiClient repository;
    public GetGroupContinuation(GlyphApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label lets the re-entered method tell a resume from a first call.
        this.label |= Integer.MIN_VALUE;
        return repository.listAccountMembers(null, null, null, this);
    }
    public Object result;
    public int label;
}
