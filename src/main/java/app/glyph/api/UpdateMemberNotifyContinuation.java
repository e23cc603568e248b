/*
 * Suspension state of GlyphApiClient.updateMemberNotify, keeping the MemberNotifyOptions in
 * options; resuming re-enters that method with this object.
 */
package app.glyph.api;

import io.galrano.models.MemberNotifyOptions;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class UpdateMemberNotifyContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public GlyphApiClient owner1;
    public MemberNotifyOptions options;
    public final GlyphApiClient repository;
    public UpdateMemberNotifyContinuation(GlyphApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells the re-entered updateMemberNotify call that it is resuming, with the
        // resume value left in result.
        this.label |= Integer.MIN_VALUE;
        return repository.updateMemberNotify(null, null, null, this);
    }
}
