/*
 * Holds the suspended state of GlyphApiClient.requestAvatarUpload, with slots for the client and a
 * String. When resumed, it re-enters requestAvatarUpload with itself as the continuation.
 */
package app.glyph.api;

public final class RequestAvatarUploadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public GlyphApiClient L$0;
    public String L$1;
    public Object result;
    public int label;
    public final GlyphApiClient service;

    public RequestAvatarUploadContinuation(GlyphApiClient service, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flag the resumption before re-entering the suspended call.
        this.label |= Integer.MIN_VALUE;
        // The three ordinary arguments are null. Only this continuation carries data.
        return service.requestAvatarUpload(null, null, null, this);
    }
}
