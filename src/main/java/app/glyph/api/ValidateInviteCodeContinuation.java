/*
 * Holds the suspended state of GlyphApiClient.validateInviteCode, with slots for the client and a
 * KyberKeyPair. When resumed, it re-enters validateInviteCode with itself as the continuation.
 */
package app.glyph.api;

public final class ValidateInviteCodeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public GlyphApiClient L$0;
    public io.galrano.glyph_crypto.KyberKeyPair L$1;
    public Object result;
    public int label;
    public final GlyphApiClient service;

    public ValidateInviteCodeContinuation(GlyphApiClient service, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flag the resumption before re-entering the suspended call.
        this.label |= Integer.MIN_VALUE;
        // The ordinary argument is null. Setting the sign bit keeps the state bits, so label 1
        // becomes -2147483647.
        return service.validateInviteCode(null, this);
    }
}
