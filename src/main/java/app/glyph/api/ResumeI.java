/*
 * Holds the state of a suspended registerPushToken call on a GlyphApiClient, with two String slots
 * beside the client. Resuming re-enters registerPushToken.
 */
package app.glyph.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeI extends ContinuationImpl {
    public GlyphApiClient L$0;
    public String L$1;
    public String L$2;
    public int label;
    public Object result;
    public final GlyphApiClient this$0;

    public ResumeI(GlyphApiClient glyphApiClient, Continuation continuation) {
        super(continuation);
        this.this$0 = glyphApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // All three arguments are null, so this object is the only state handed back.
        return this.this$0.registerPushToken(null, null, null, this);
    }
}
