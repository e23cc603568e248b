/*
 * Holds the state of a suspended removeMemberDevice call on a GlyphApiClient, with a String slot
 * beside the client. Resuming re-enters removeMemberDevice.
 */
package app.glyph.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeB extends ContinuationImpl {
    public GlyphApiClient L$0;
    public String L$1;
    public int label;
    public Object result;
    public final GlyphApiClient this$0;

    public ResumeB(GlyphApiClient glyphApiClient, Continuation continuation) {
        super(continuation);
        this.this$0 = glyphApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // All five arguments are null, so the state travels only in this object's fields.
        return this.this$0.removeMemberDevice(null, null, null, null, null, this);
    }
}
