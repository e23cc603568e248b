package app.glyph.api;

import io.galrano.glyph_crypto.KyberKeyPair;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for a suspended changePassword call, holding the client and an KyberKeyPair across
 * the suspension.
 */
public final class ResumeE extends ContinuationImpl {
    public GlyphApiClient L$0;
    public KyberKeyPair L$1;
    public int label;
    public Object result;
    public final GlyphApiClient this$0;

    public ResumeE(GlyphApiClient glyphApiClient, Continuation continuation) {
        super(continuation);
        this.this$0 = glyphApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this as a resume, so changePassword reuses this frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.changePassword(null, null, null, this);
    }
}
