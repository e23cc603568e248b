/*
 * Suspension state of GlyphApiClient.updateMembership, keeping the MembershipUpdatePayload in
 * payload; resuming calls that method again with itself.
 */
package app.glyph.api;

import io.galrano.models.MembershipUpdatePayload;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class UpdateMembershipContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public GlyphApiClient owner1;
    public MembershipUpdatePayload payload;
    public final GlyphApiClient repository;
    public UpdateMembershipContinuation(GlyphApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label marks the next updateMembership entry as a resume; result carries
        // the value it resumed with.
        this.label |= Integer.MIN_VALUE;
        return repository.updateMembership(null, null, null, this);
    }
}
