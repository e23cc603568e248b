/*
 * Holds the state of a suspended deleteGroupMember call on a GlyphApiClient, keeping only the
 * client. Resuming stores the delivered value and re-enters deleteGroupMember.
 */
package app.glyph.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeC extends ContinuationImpl {
    public GlyphApiClient L$0;
    public int label;
    public Object result;
    public final GlyphApiClient this$0;

    public ResumeC(GlyphApiClient glyphApiClient, Continuation continuation) {
        super(continuation);
        this.this$0 = glyphApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // All three arguments are null; this object is the only state passed back.
        return this.this$0.deleteGroupMember(null, null, null, this);
    }
}
