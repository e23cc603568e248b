/*
 * Holds the state of a suspended addMember call on a GlyphApiClient, with a GroupMembership slot
 * beside the client. Resuming records the delivered value in result and calls addMember again.
 */
package app.glyph.api;

import io.galrano.models.GroupMembership;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GroupMembershipResume extends ContinuationImpl {
    public GlyphApiClient L$0;
    public GroupMembership L$1;
    public int label;
    public Object result;
    public final GlyphApiClient this$0;

    public GroupMembershipResume(GlyphApiClient glyphApiClient, Continuation continuation) {
        super(continuation);
        this.this$0 = glyphApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // All three arguments are null, so this object is the only state handed back to addMember.
        return this.this$0.addMember(null, null, null, this);
    }
}
