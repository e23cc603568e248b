/*
 * Holds the suspended state of GlyphClient.getBinary. When resumed, it calls getBinary again with
 * itself, so execution picks up from the stored label.
 */
package app.glyph.api;

public final class GetBinaryContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Class L$0;
    public Object result;
    public int label;
    public final GlyphClient service;

    public GetBinaryContinuation(GlyphClient service, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flag the resumption before re-entering the suspended call.
        this.label |= Integer.MIN_VALUE;
        // Only the last argument, this continuation, carries data. The other two are null.
        return service.getBinary(null, null, this);
    }
}
