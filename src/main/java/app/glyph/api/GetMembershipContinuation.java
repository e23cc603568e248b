/*
 * Saves the membership and owner of a suspended GlyphApiClient.createMembership call and resumes
 * that call by passing itself back in.
 */
package app.glyph.api;

import io.galrano.models.GroupMembership;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class GetMembershipContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public GlyphApiClient owner1;
    public final GlyphApiClient repository;
    public GroupMembership membership;

    public GetMembershipContinuation(GlyphApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The arguments are null because the call continues from the fields kept here, with result
        // holding the resume value.
        return this.repository.createMembership(null, null, this);
    }
}
