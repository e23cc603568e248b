/*
 * Holds the suspended state of GlyphApiClient.getGroup. When resumed, it re-enters getGroup with
 * itself as the continuation.
 */
package app.glyph.api;

/**
 * The class is package-private, so only code in app.glyph.api can create it.
 */
final class GetGroupBinaryContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public GlyphApiClient L$0;
    public Object result;
    public int label;
    public final GlyphApiClient service;

    public GetGroupBinaryContinuation(GlyphApiClient service, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flag the resumption before re-entering the suspended call.
        this.label |= Integer.MIN_VALUE;
        // Setting the sign bit keeps the low 31 bits, so label 1 becomes -2147483647.
        return service.getGroup(null, null, this);
    }
}
