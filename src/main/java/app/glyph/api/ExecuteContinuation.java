package app.glyph.api;

/**
 * Continuation state for GlyphClient.execute, keeping a reference holder across suspension.
 */
public final class ExecuteContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public kotlin.jvm.internal.Ref.ObjectRef L$0;
    public Object result;
    public int label;
    public final GlyphClient service;

    public ExecuteContinuation(GlyphClient service, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flag the resumption before re-entering the suspended call.
        this.label |= Integer.MIN_VALUE;
        // Null arguments are passed because the resumed call reads its state from this
        // continuation.
        return service.execute(null, null, null, null, null, null, null, this);
    }
}
