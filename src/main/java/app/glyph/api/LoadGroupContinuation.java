/*
 * Keeps the state of a suspended GlyphApiClient.refreshToken call, including a KyberKeyPair in
 * request, and resumes it by re-entering refreshToken with itself.
 */
package app.glyph.api;

import io.galrano.glyph_crypto.KyberKeyPair;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class LoadGroupContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public GlyphApiClient owner1;
    public KyberKeyPair request;
    public final GlyphApiClient repository;
    public LoadGroupContinuation(GlyphApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit set on label signals a resume to the re-entered method, which finds the
        // resume value in result.
        this.label |= Integer.MIN_VALUE;
        return repository.refreshToken(null, this);
    }
}
