/*
 * Holds the state of a suspended createUser call on a GlyphApiClient, with five slots of types
 * Object, String, String, String[] and String. Resuming re-enters createUser.
 */
package app.glyph.api;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeH extends ContinuationImpl {
    public GlyphApiClient L$0;
    public Object L$1;
    public String L$2;
    public String L$3;
    public String[] L$4;
    public String L$5;
    public int label;
    public Object result;
    public final GlyphApiClient this$0;

    public ResumeH(GlyphApiClient glyphApiClient, Continuation continuation) {
        super(continuation);
        this.this$0 = glyphApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the top bit changes: label 1 becomes Integer.MIN_VALUE + 1.
        this.label |= Integer.MIN_VALUE;
        // All six arguments are null; this object carries the state.
        return this.this$0.createUser(null, null, null, null, null, null, this);
    }
}
